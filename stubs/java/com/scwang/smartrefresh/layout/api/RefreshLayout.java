// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface (not served by any registry here): the layout a listener is handed; the app calls nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
