// Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout interface (not served by any registry here): the calls a listener may make back.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    RefreshLayout finishLoadmore(int delayed);

    RefreshState getState();
}
