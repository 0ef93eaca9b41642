/*
 * Extends a ListView with paging counters, a load-more footer, pull-down refresh and placeholder
 * views for loading, empty and failed states. A caller runs init with an adapter and three load
 * callbacks. init attaches the placeholder and the refresh layout by looking up the list's parent,
 * so the list must already sit in its layout. Tapping the footer, or reaching the last row while
 * autoLoadMore is on, fires the load-more callback, and each adapter change repaints the footer
 * and stops the refresh spinner. PageNumControl turns init, add and refresh actions into the page
 * and count of the next request, and cancel rolls one step back when a load fails.
 */
package com.melritor.tioappshell.CustomListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.R;
import com.melritor.tioappshell.XSwipeRefreshLayout;

public class MyListView extends ListView {
    /**
     * Movement totals and the last pointer position used by onInterceptTouchEvent; they are reset
     * on each ACTION_DOWN and updated on each ACTION_MOVE.
     */
    float xDistance;
    float xLast;
    float yDistance;
    float yLast;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCacheColorHint(Color.TRANSPARENT);//拖动时背景色(使背景透明,防止出现黑色填充)
    }


    /**
     * Holds the page number and item count for the next request. compute sets them from an action,
     * a caller reads currPage and perPageRequestNum to build the request, and a caller stores
     * dataTotalPage from the reply.
     */
    public static class PageNumControl {
        ListAdapter adapter;
        public int defaultPerPageRequestNum = 10;
        public int currPage = 1;
        public int perPageRequestNum;
        /**
         * Values saved by the latest compute so that cancel can undo it; only one step back is
         * kept.
         */
        int oldPage = 0;
        int oldRequestNum = 0;

        //根据操作类型计算请求页和请求数量
        public static enum DataControl {
            init,//初始化数据(默认设为第1页)
            add,//添加数据(页数在上次的基础上加1,请求数为正常的  perPageRequestNum)
            refresh    //重新请求刷新(页数设为1,perPageRequestNum设为listView里的个数)
        }

        /**
         * Compared with currPage in isNoMoreData. It is 1 after reset, so until a caller stores a
         * larger value the list reports that no more data exists.
         */
        public int dataTotalPage = 1;

        /**
         * 同步生成
         *
         * @param copy
         */
        public void sync(PageNumControl copy) {
            // Copies every counter from another instance but keeps this instance's own adapter; a
            // null argument changes nothing.
            if (copy != null) {
                this.defaultPerPageRequestNum = copy.defaultPerPageRequestNum;
                this.currPage = copy.currPage;
                this.perPageRequestNum = copy.perPageRequestNum;
                this.oldPage = copy.oldPage;
                this.oldRequestNum = copy.oldRequestNum;
                this.dataTotalPage = copy.dataTotalPage;
            }
        }

        /**
         * Delegates to reset, so a new instance starts at page 1 of 1 total page.
         */
        public PageNumControl(int defaultPerPageRequestNum, ListAdapter adapter) {
            reset(defaultPerPageRequestNum, adapter);
        }


        /**
         * Starts again at page 1 with one total page. A default count of zero or less leaves
         * perPageRequestNum and oldRequestNum as they were, which is 0 for a new instance.
         */
        public void reset(int defaultPerPageRequestNum, ListAdapter adapter) {
            this.adapter = adapter;
            this.defaultPerPageRequestNum = defaultPerPageRequestNum;
            this.currPage = 1;//默认页数
            this.oldPage = 1;
            if (defaultPerPageRequestNum > 0) {
                this.perPageRequestNum = defaultPerPageRequestNum;//默认请求个数
                this.oldRequestNum = defaultPerPageRequestNum;
            }
            this.dataTotalPage = 1;
        }

        /**
         * 更具状态计算下一次请求的参数
         *
         * @param control
         */
        public void compute(DataControl control) {
            // The current page and count are saved before any change, so cancel restores exactly
            // the state from before this call.
            this.oldPage = currPage;
            this.oldRequestNum = perPageRequestNum;
            switch (control) {
                // Starts over at page 1 with the default count, whatever was loaded before.
                case init:
                    currPage = 1;
                    perPageRequestNum = defaultPerPageRequestNum;
                    break;
                case add:
                    // After a refresh, page 1 held perPageRequestNum items, so the next page
                    // follows them: 30 items with a default of 10 give page 4.
                    currPage = perPageRequestNum > defaultPerPageRequestNum ? perPageRequestNum / defaultPerPageRequestNum + 1 : currPage + 1;
                    perPageRequestNum = defaultPerPageRequestNum;
                    break;
                case refresh:
                    try {
                        currPage = 1;
                        // Re-requests everything already shown in a single page of whole default
                        // pages, but never less than the default. For example, 23 items with a
                        // default of 10 gives page 1, count 30.
                        perPageRequestNum = adapter.getCount();//这里从adatapter里取值
                        if (perPageRequestNum < defaultPerPageRequestNum) {
                            perPageRequestNum = defaultPerPageRequestNum;
                        }
                        perPageRequestNum = (perPageRequestNum + defaultPerPageRequestNum - 1) / defaultPerPageRequestNum * defaultPerPageRequestNum;
                    } catch (Exception e) {
                        // Reached when the adapter is null or a step throws; currPage is already 1
                        // by then and perPageRequestNum keeps the value it had before this call.
                        LogUtils.ex(e);
                    }

                    break;
                default:
                    break;
            }
        }

        /**
         * Restores the page and count saved by the latest compute. Calling it twice in a row gives
         * the same result, because only one earlier state is stored.
         */
        public void cancel() {
            currPage = oldPage;
            perPageRequestNum = oldRequestNum;
        }
    }

    public OnDataChangedListener getOnDataChangedListener() {
        return onDataChangedListener;
    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    /**
     * Read each time the adapter reports a change, so a later setter call replaces the footer
     * updater that init installs when load-more is on.
     */
    OnDataChangedListener onDataChangedListener;

    public interface OnDataChangedListener {
        public void onDataChaged();
    }

    public PageNumControl getPageNumControl() {
        return pageNumControl;
    }

    public void setPageNumControl(PageNumControl pageNumControl) {
        this.pageNumControl = pageNumControl;
    }

    PageNumControl pageNumControl;
    /**
     * Set only when load-more is on. The scroll listener clicks it and loadMoreFailed rewrites its
     * text, and both skip it while it is null.
     */
    public View loadMoreFooterView;

    /**
     * 设置,是否使用默认的emptyView,设为false之后想使用自定义的
     */
    public boolean useEmptyView = true;

    /**
     * 主要是初始化参数
     *
     * @param hasPullUpLoadMore   是否开启 上滑分页, 加载更多
     * @param hasPullDownRefresh  是否开启 下拉刷新
     * @param onNewLoadData       新开页面第一次加载
     * @param onPullLoadMore      上滑加载的回调
     * @param onPullRefresh       下滑刷新的回调
     * @param perPageRequestNum   每页的正常请求数(上滑加载新数用此控制)和第1页的请求数
     * @param adapter             传入adapter根据这里的个数来最回请求参数的控制
     */

    public void init(ListAdapter adapter, int perPageRequestNum, boolean hasPullDownRefresh,
                     boolean hasPullUpLoadMore,
                     OnLoadDataListener onNewLoadData,
                     OnLoadDataListener onPullRefresh,
                     OnLoadDataListener onPullLoadMore
    ) {
        // initEmptyView and initPullDownRefresh both look up the parent, so init must run after
        // the list is placed in its layout, or neither takes effect.
        setAdapter(adapter);
        initEmptyView();
        this.onNewLoadData = onNewLoadData;
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE: {//滑动后静止
                        LogUtils.v("滑动后静止");
                        if (autoLoadMore) {//是否自动加载更多功能
                            //当显示最后一个item的时候
                            if (view.getCount() - 1 == view.getLastVisiblePosition()) {
                                // view.getCount includes the footer row, so this holds once the
                                // footer itself is the last visible row. The click then takes the
                                // same path as a tap.
                                if (loadMoreFooterView != null) {
                                    loadMoreFooterView.performClick();//出发点击自动加载
                                }
                            }
                        }
                        break;
                    }
                    default: // 滑动中
                        LogUtils.v("滑动中");
                        break;
                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        //数据有改变的回调
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Runs on every change the adapter reports: first the data-changed listener, then,
                // after 800 ms, the refresh spinner is stopped if a refresh layout was found. The
                // Handler is bound to the looper of the thread that reports the change.
                super.onChanged();
                if (onDataChangedListener != null) {
                    onDataChangedListener.onDataChaged();
                }
                //下拉刷新延时结束
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (xSwipeRefreshLayout != null) {
                            xSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 800);
            }
        });
        // Built from the same adapter, so a refresh re-requests as many rows as the adapter
        // currently holds.
        pageNumControl = new PageNumControl(perPageRequestNum, adapter);
        /*初始化下拉刷新*/
        if (hasPullDownRefresh) {
            this.onPullRefresh = onPullRefresh;
            initPullDownRefresh();
        }
        if (hasPullUpLoadMore) {
            this.onPullLoadMore = onPullLoadMore;
            //加载更多的布局
            View footer_view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.list_loadmore_footer, null);
            // Inflated with the application context and no parent, then added as the last row of
            // the list.
            addFooterView(footer_view);
            this.loadMoreFooterView = footer_view;
            final TextView tv_tip = (TextView) footer_view.findViewById(R.id.tv_tip);
            final ProgressBar pb_tip = (ProgressBar) footer_view.findViewById(R.id.pb_tip);
            //加载更多的监听器
            footer_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once currPage reaches dataTotalPage a tap returns at once, so neither the
                    // callback nor the progress bar runs.
                    if (isNoMoreData()) {//判断是否还有更多数据
                        return;
                    }
                    if (onPullLoadMore != null) {
                        onPullLoadMore.load();
                    }
                    pb_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText("正在加载");
                }

            });
            // Replaces any listener set earlier. The footer leaves its loading text only when the
            // adapter reports a change or loadMoreFailed runs.
            setOnDataChangedListener(new OnDataChangedListener() {
                @Override
                public void onDataChaged() {
                    try {
                        //更新加载更多的UI
                        if (isNoMoreData()) {
                            pb_tip.setVisibility(View.INVISIBLE);
                            tv_tip.setText("没有更多了");
                        } else {
                            pb_tip.setVisibility(View.INVISIBLE);
                            tv_tip.setText("点击显示更多");
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }

                }
            });

        }
    }

    public interface OnLoadDataListener {
        public void load();
    }

    /**
     * onNewLoadData is always stored, while onPullRefresh and onPullLoadMore are stored only when
     * their feature is turned on in init and stay null otherwise.
     */
    OnLoadDataListener onPullRefresh, onPullLoadMore, onNewLoadData;

    /**
     * 是否上滑自动加载更多
     */
    public boolean autoLoadMore = false;

    /**
     * ListView 的空占位视图
     */
    RelativeLayout rl_loading, rl_load_fail_click_retry, rl_nodata;


    /**
     * 初始化占位视图
     */
    public void initEmptyView() {
        // useEmptyView must be false before init for a custom empty view to be kept; an empty view
        // that is already set is also left alone.
        if (useEmptyView) {
            final ViewGroup parentView = (ViewGroup) getParent();
            if (parentView != null) {
                if (getEmptyView() == null) {
                    View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.list_empty, null);
                    // The three placeholder rows are assigned only here. They stay null until init
                    // runs with a parent, and until then showLoading, showNoData and the retry
                    // view do nothing.
                    rl_nodata = (RelativeLayout) emptyView.findViewById(R.id.rl_nodata);
                    rl_load_fail_click_retry = (RelativeLayout) emptyView.findViewById(R.id.rl_load_fail_click_retry);
                    rl_loading = (RelativeLayout) emptyView.findViewById(R.id.rl_loading);
                    // The placeholder is added as a sibling of the list inside the same parent.
                    parentView.addView(emptyView);
                    setEmptyView(emptyView);
                }
            }
        }
    }

    /**
     * 下拉刷新布局
     */
    XSwipeRefreshLayout xSwipeRefreshLayout;
    /**
     * 初始化下拉刷新
     */
    public void initPullDownRefresh() {
        // Only the parent and the grandparent are checked. A refresh layout further up is not
        // found, and pull-down refresh then has no callback.
        XSwipeRefreshLayout xSwipeRefreshLayout = null;
        View parent = ((View) getParent());
        if (parent == null) {
            return;
        }
        if (parent instanceof XSwipeRefreshLayout) {
            xSwipeRefreshLayout = (XSwipeRefreshLayout) parent;
        } else {
            parent = (View) parent.getParent();
            if (parent == null) {
                return;
            }
            if (parent instanceof XSwipeRefreshLayout) {
                xSwipeRefreshLayout = (XSwipeRefreshLayout) parent;
            }
        }
        if (xSwipeRefreshLayout != null) {
            this.xSwipeRefreshLayout = xSwipeRefreshLayout;
            xSwipeRefreshLayout.setDoPullRefresh(new XSwipeRefreshLayout.DoPullRefresh() {
                @Override
                public void refresh() {
                    if (onPullRefresh != null) {
                        onPullRefresh.load();
                    }
                }
            });
        }
    }

    /**
     * Shows the loading row of the placeholder and hides the other two; an exception from a
     * missing row is logged, not thrown.
     */
    public void showLoading() {
        try {
            if (rl_loading != null) {
                getEmptyView().setVisibility(VISIBLE);
                // Because of the setVisibility override below, this leaves the list visible while
                // an empty view is attached.
                setVisibility(GONE);
                rl_nodata.setVisibility(GONE);
                rl_load_fail_click_retry.setVisibility(GONE);
                rl_loading.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    public void showNoData() {
        try {
            if (rl_nodata != null) {
                getEmptyView().setVisibility(VISIBLE);
                setVisibility(GONE);
                rl_nodata.setVisibility(VISIBLE);
                rl_load_fail_click_retry.setVisibility(GONE);
                rl_loading.setVisibility(GONE);
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    /**
     * Chooses between the two failure displays. With no adapter, no rows or page 1, the full retry
     * placeholder appears; otherwise the footer shows the error. For example, a failed page 3 with
     * 20 rows goes to loadMoreFailed.
     */
    public void handleLoadFailRetry() {
        if (getAdapter() == null || getAdapter().getCount() <= 0 || getPageNumControl().currPage == 1) {
            try {
                if (rl_load_fail_click_retry != null) {
                    getEmptyView().setVisibility(VISIBLE);
                    setVisibility(GONE);
                    rl_nodata.setVisibility(GONE);
                    rl_load_fail_click_retry.setVisibility(VISIBLE);
                    rl_loading.setVisibility(GONE);
                    // A tap hides the retry row and repeats the first load through onNewLoadData.
                    rl_load_fail_click_retry.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rl_load_fail_click_retry.setVisibility(GONE);
                            onNewLoadData.load();
                        }
                    });
                }
            } catch (Exception e) {
                LogUtils.ex(e);
            }
        } else {
            loadMoreFailed();
        }
    }
    /**
     * 上滑加载更多失败的时候(恢复正常状态)
     */
    public void loadMoreFailed() {
        // Rolls the page counters back with cancel, so a retry asks for the same page again.
        // Without a footer nothing changes, and that includes the counters.
        try {
            View view = loadMoreFooterView;
            if (view != null) {
                final TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
                final ProgressBar pb_tip = (ProgressBar) view.findViewById(R.id.pb_tip);
                pb_tip.setVisibility(View.INVISIBLE);
                tv_tip.setText("加载数据失败,点击重试");
                try {
                    getPageNumControl().cancel();//加载页数(要减1)
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }

    }

    /**
     * 是否还有更多数据
     *
     * @return true没有更多数据
     */
    public boolean isNoMoreData() {

        // For example, currPage 3 with dataTotalPage 3 gives true, so footer taps stop calling the
        // load-more callback.
        return getPageNumControl().currPage >= getPageNumControl().dataTotalPage ? true : false;
    }

    /**
     * Adds up the absolute x and y movement since ACTION_DOWN. Once the horizontal total is
     * larger, the list declines to intercept and the gesture stays with the child under the
     * finger. For example, moves of (5,2) and then (6,1) give 11 against 3, so false is returned.
     * Exceptions are logged and also return false.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                yDistance = xDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                if (xDistance > yDistance) {//解决listView 跟左右滑动冲突
                    return false;
                }
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            LogUtils.ex(e);
            return false;
        }

    }

    /**
     * 使用自定义emptyView时可通过这方法,设置ListView显示
     */
    @Override
    public void setVisibility(int visibility) {
        // While any empty view is attached, every request leaves the list VISIBLE, including GONE
        // from the base class's empty-state handling and from the show methods. Without an empty
        // view, the value passes through unchanged.
        if (getEmptyView() != null) { //! 使用自定义占位视图时(设置为显示自定义)
            super.setVisibility(View.VISIBLE);
        } else {
            super.setVisibility(visibility);
        }
    }
}
