// Stand-in for SmartRefreshLayout 1.x (not served): called when the user pulls the content up, at its end, for more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
