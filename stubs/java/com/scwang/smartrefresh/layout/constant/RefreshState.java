// Stand-in for SmartRefreshLayout 1.0.x's RefreshState (not served by any registry here): the states this layout passes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullToUpLoad, ReleaseToRefresh, ReleaseToLoad, Refreshing, Loading
}
