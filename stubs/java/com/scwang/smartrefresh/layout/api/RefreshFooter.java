// Stand-in for SmartRefreshLayout 1.0.x's RefreshFooter (not served by any registry here): only a parameter type; this layout draws no footer.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
