// Stand-in for SmartRefreshLayout 1.0.x's RefreshHeader (not served by any registry here): only a parameter type; this layout draws no header.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
