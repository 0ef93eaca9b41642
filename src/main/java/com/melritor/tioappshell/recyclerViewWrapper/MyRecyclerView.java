/*
 * Extends RecyclerView with an empty/loading/failed panel, page bookkeeping, pull-down refresh and
 * a load-more footer, all built around a MyRecyclerViewAdapter. init does the wiring: it installs
 * the adapter, inflates the panel into the parent, creates the PageNumControl, hooks an
 * XSwipeRefreshLayout found in the parent or grandparent, and adds the footer. init must therefore
 * run after the view has a parent, or the panel and the refresh hook are silently skipped.
 * Fetching is left to the caller's OnLoadDataListener callbacks. Nothing here calls compute, so
 * the page must be advanced from outside; the page state is then read by isNoMoreData and
 * handleLoadFailRetry and rolled back by loadMoreFailed.
 */
package com.melritor.tioappshell.recyclerViewWrapper;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.R;
import com.melritor.tioappshell.XSwipeRefreshLayout;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //region 点击事件接口，通过 setOnItemClickListener 设置
    public interface OnItemClickListener {
        /**
         * 单击事件
         *
         * @param v   被按下的View
         * @param pos 被按下的View的位置
         */
        void onClick(View v, int pos);
}

    /**
     * Only stored and returned here; nothing in this class invokes it.
     */
    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }
    //endregion

//region 滚到事件

    public interface OnScrolledListener{
        void onScrolled(RecyclerView recyclerView, int dx, int dy) ;
    }

    /**
     * Forwarded from the scroll listener added in init, so it fires only after init; it is read on
     * each event and may be replaced at any time.
     */
    OnScrolledListener onScrolledListener;

    public void setOnScrolledListener(OnScrolledListener onScrolledListener) {
        this.onScrolledListener = onScrolledListener;
    }

//endregion

//region 列表为空时显示的View
    public boolean useEmptyView = true;//是否需要使用列表的空View
    /**
     * 显示列表为空时指定的一个页面（相当于专用的TextView）
     */
    View emptyView;
    public boolean autoLoadMore = true;//是否自动加载下一页，不用用户手动点击

    /**
     * Visibility is applied at once, so a view set after the adapter still reflects the current
     * count.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    /**
     * With no panel this is a no-op. Otherwise exactly one of the panel and the list is visible:
     * the panel shows when there is no adapter or no real items. Which child of the panel shows is
     * left to showLoading, showNoData and handleLoadFailRetry.
     */
    public void checkIfEmpty() {
        if (emptyView != null) {
            boolean emptyViewVisible = getAdapter() == null || getAdapter().getRealItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            // 当emptyView显示时，隐藏mRecyclerView
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    /**
     * Re-checks emptiness on full changes, inserts and removals; changes reported only as range
     * updates or moves do not trigger a check.
     */
    private final AdapterDataObserver emptyViewObserver
            = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    /**
     * The observer is moved from the old adapter to the new one, so a swapped-out adapter stops
     * toggling the panel. The check at the end covers a null adapter, which shows the panel.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyViewObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyViewObserver);
        }
        checkIfEmpty();
    }

    /**
     * Narrows the return type for callers. If the adapter is not a MyRecyclerViewAdapter, the cast
     * failure is logged and null is returned, which every caller here treats as "no adapter".
     */
    @Override
    public MyRecyclerViewAdapter getAdapter() {
        MyRecyclerViewAdapter myRecyclerViewAdapter = null;
        try {
            myRecyclerViewAdapter = (MyRecyclerViewAdapter) super.getAdapter();

        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return myRecyclerViewAdapter;
    }

    /**
     * Runs only once: it does nothing after a panel exists, when useEmptyView is false, or before
     * the view is attached. Because the layout is inflated without a root, the parent adds it with
     * default layout params. The three child panels are cached here, and the show methods rely on
     * that.
     */
    public void initEmptyView() {
        if (useEmptyView) {
            ViewGroup parentView = (ViewGroup) getParent();
            if (parentView != null && emptyView == null) {
                View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.list_empty, null);
                rl_nodata = (RelativeLayout) emptyView.findViewById(R.id.rl_nodata);
                rl_load_fail_click_retry = (RelativeLayout) emptyView.findViewById(R.id.rl_load_fail_click_retry);
                rl_loading = (RelativeLayout) emptyView.findViewById(R.id.rl_loading);
                parentView.addView(emptyView);
                setEmptyView(emptyView);
            }
        }
    }

    /**
     * Set together in initEmptyView and otherwise null, so each show method tests just one of them
     * before touching all three.
     */
    RelativeLayout rl_nodata/*没有任何相关的内容简介。*/, rl_load_fail_click_retry, rl_loading;

    /**
     * Hides the list and shows only the loading child. Any runtime error is logged rather than
     * thrown.
     */
    public void showLoading() {
        try {
            if (rl_loading != null) {
                emptyView.setVisibility(VISIBLE);
                this.setVisibility(GONE);
                rl_nodata.setVisibility(GONE);
                rl_load_fail_click_retry.setVisibility(GONE);
                rl_loading.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
           LogUtils.ex(e);
        }
    }

    /**
     * Same toggling as showLoading, but with the no-data child visible.
     */
    public void showNoData() {
        try {
            if (rl_nodata != null) {
                emptyView.setVisibility(VISIBLE);
                this.setVisibility(GONE);
                rl_nodata.setVisibility(VISIBLE);
                rl_load_fail_click_retry.setVisibility(GONE);
                rl_loading.setVisibility(GONE);
            }
        } catch (Exception e) {
           LogUtils.ex(e);
        }
    }

    /**
     * A full-page retry is shown when the list has no real items or the current page is 1;
     * otherwise the failure is shown in the footer. For example, with 20 items and currPage 3 the
     * footer path runs.
     */
    public void handleLoadFailRetry() {
        if (getAdapter() == null || getAdapter().getRealItemCount() <= 0 || this.getPageNumControl().currPage == 1) {
            //加载失败，点击重试
            try {
                if (rl_load_fail_click_retry != null) {
                    emptyView.setVisibility(VISIBLE);
                    this.setVisibility(GONE);
                    rl_nodata.setVisibility(GONE);
                    rl_load_fail_click_retry.setVisibility(VISIBLE);
                    rl_loading.setVisibility(GONE);
                    // Replaced on every failure. A tap hides the retry child and calls
                    // onNewLoadData, which init sets.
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

    //endregion

//region 不使用默认的emptyView

    public void loadMoreFailed(){
        // Does nothing without a footer, which exists only when init was called with load-more
        // enabled; in that case the page is not rolled back either.
        try {
            if (loadMoreFooterView != null) {
                TextView tv_tip = (TextView) loadMoreFooterView.findViewById(R.id.tv_tip);
                ProgressBar pb_tip = (ProgressBar) loadMoreFooterView.findViewById(R.id.pb_tip);
                pb_tip.setVisibility(INVISIBLE);
                tv_tip.setText("加载数据失败,点击重试");

                // Undoes the last compute: if add moved currPage from 2 to 3 and the request
                // failed, currPage returns to 2, so the next add asks for page 3 again.
                try {
                    getPageNumControl().cancel();
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        } catch (Exception e) {
          LogUtils.ex(e);
        }
    }
    //endregion

//region 上拉刷新 下拉加载

    View loadMoreFooterView;
    /**
     * Set only when init enables the matching feature; onNewLoadData is set unconditionally.
     */
    OnLoadDataListener onPullRefresh, onPullLoadMore;
    public OnLoadDataListener onNewLoadData;
    /**
     * Created in init; getPageNumControl returns null before that, and isNoMoreData would then
     * fail.
     */
    PageNumControl pageNumControl;
    /**
     * Filled by initPullDownRefresh when a refresh layout is found. The adapter observer stops its
     * spinner.
     */
    public XSwipeRefreshLayout xSwipeRefreshLayout;

    public PageNumControl getPageNumControl() {
        return pageNumControl;
    }

    /**
     * Holds the page to request and its size. Each compute records the previous pair so cancel can
     * restore it. Only one step is kept, so two cancels in a row do not go back further.
     */
    public static class PageNumControl {

        public enum DataControl {
            init, add, refresh,//add:加载更多
        }

        /**
         * Read only by the refresh case of compute, to size the reload.
         */
        MyRecyclerViewAdapter adapter;

        /**
         * Number of rows to ask for in the next request; compute sets it to the page size except
         * on refresh.
         */
        public int requestNum;
        public int defaultPerPageRequestNum = 10;//每页请求数量
        public int currPage = 1;
        /**
         * Snapshot taken at the start of compute and restored by cancel.
         */
        int oldPage = 0, oldRequestNum = 0;
        /**
         * Not computed here; it starts at 1 and must be set from outside after each response for
         * isNoMoreData to work.
         */
        public int dataTotalPage = 1;//数据总页数


        public PageNumControl(int defaultPerPageRequestNum, MyRecyclerViewAdapter adapter) {
            reset(defaultPerPageRequestNum, adapter);
        }

        /**
         * Copies page size, current and previous values. The adapter and dataTotalPage are left
         * untouched, and a null argument changes nothing.
         */
        public void sync(PageNumControl pageNumControl) {
            if (pageNumControl != null) {
                this.defaultPerPageRequestNum = pageNumControl.defaultPerPageRequestNum;
                this.currPage = pageNumControl.currPage;
                this.requestNum = pageNumControl.requestNum;
                this.oldPage = pageNumControl.oldPage;
                this.oldRequestNum = pageNumControl.oldRequestNum;
            }
        }

        /**
         * 重置分页状态
         */
        public void reset(int defaultPerPageRequestNum, MyRecyclerViewAdapter adapter) {
            this.adapter = adapter;
            this.defaultPerPageRequestNum = defaultPerPageRequestNum;

            currPage = 1;
            oldPage = 1;
            // With a non-positive size, requestNum and oldRequestNum keep their previous values,
            // which on a new instance are 0.
            if (defaultPerPageRequestNum > 0) {
                requestNum = defaultPerPageRequestNum;
                oldRequestNum = defaultPerPageRequestNum;
            }
            dataTotalPage = 1;
        }

        public void compute(DataControl dataControl) {
            // Saved before any case runs, so cancel restores exactly the state before this call.
            this.oldPage = this.currPage;
            this.oldRequestNum = this.requestNum;
            switch (dataControl) {
                case init:
                    this.currPage = 1;
                    this.requestNum = defaultPerPageRequestNum;
                    break;
                // Next page at normal size: currPage 2 and size 10 become currPage 3 with
                // requestNum 10.
                case add:
                    this.currPage++;
                    this.requestNum = defaultPerPageRequestNum;
                    break;
                // Reload from page 1 in a single request large enough for what is already shown.
                // Example: 35 items shown (headers and footers not counted) and page size 10 give
                // requestNum 35; 4 items give 10.
                // With a null adapter the error is logged, currPage is already 1 and requestNum
                // stays unchanged.
                case refresh:
                    try {
                        this.currPage = 1;
                        this.requestNum = adapter.getRealItemCount();
                        if (requestNum < this.defaultPerPageRequestNum)
                            this.requestNum = this.defaultPerPageRequestNum;
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }
                    break;
            }
        }

        /**
         * Restores the pair saved by the last compute. A second cancel is a no-op, because the
         * saved values now equal the current ones.
         */
        public void cancel() {
            this.currPage = this.oldPage;
            this.requestNum = this.oldRequestNum;
        }

    }

    public interface OnLoadDataListener {
        void load();
    }

    /**
     * The adapter is installed first and given a back-reference before the panel is built, so
     * checkIfEmpty sees it. A GridLayoutManager must already be set for the span lookup at the end
     * to be installed. Calling init twice adds a second scroll listener, observer and footer.
     */
    public void init(MyRecyclerViewAdapter myRecyclerViewAdapter, int perPageRequestNum, boolean hasPullDownRefresh, boolean hasPullUpLoadMore, final OnLoadDataListener onNewLoadData, final OnLoadDataListener onPullRefresh, final OnLoadDataListener onPullLoadMore) {
        setAdapter(myRecyclerViewAdapter);
        myRecyclerViewAdapter.myRecyclerView = this;

        initEmptyView();

        this.onNewLoadData=onNewLoadData;

        // Tells RecyclerView that adapter content changes do not alter its own size.
        setHasFixedSize(true);
            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView myRecyclerView, int newState) {
                    //拖动后停止滑动
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LogUtils.v("滑动后静止");
                        if(autoLoadMore){
                            // Counts every adapter position, so the test below fires when the very
                            // last position, not just the last real item, is at least partly on
                            // screen.
                            int size = ((MyRecyclerViewAdapter) myRecyclerView.getAdapter()).getItemCount();
                            //滑到底部时自动加载更多
                            if (size - 1 == getLastVisiblePosition() && loadMoreFooterView != null) {
                                // Goes through the footer's click handler, so the no-more-data
                                // check and the "loading" text apply just as for a tap.
                                loadMoreFooterView.performClick();
                            }
                        }
                    } else {
                        LogUtils.v("滑动中");
                    }
                }
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (onScrolledListener != null) {
                        onScrolledListener.onScrolled(recyclerView, dx, dy);
                    }
                }
            });

        // Runs alongside emptyViewObserver. It forwards changes to onDataChangedListener, which
        // drives the footer text.
        myRecyclerViewAdapter.registerAdapterDataObserver(new  AdapterDataObserver(){
            @Override
            public void onChanged() {
                // A full change notifies the listener and also stops the refresh spinner 800 ms
                // later, on the looper of the thread that delivered the change.
                super.onChanged();
                if (onDataChangedListener != null) {
                    onDataChangedListener.onDataChaged();
                }

                //延迟停止刷新状态
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (xSwipeRefreshLayout != null) {
                            xSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 800);

            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserts refresh the footer but leave the spinner running.
                super.onItemRangeInserted(positionStart, itemCount);
                if (onDataChangedListener != null) {
                    onDataChangedListener.onDataChaged();
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Removals are ignored here; emptyViewObserver still re-checks emptiness.
                super.onItemRangeRemoved(positionStart, itemCount);
            }
        });

        // Created before the footer exists, so isNoMoreData always has a control to read when the
        // footer is tapped or auto-clicked.
        pageNumControl = new PageNumControl(perPageRequestNum, myRecyclerViewAdapter);
        if (hasPullDownRefresh) {
            this.onPullRefresh = onPullRefresh;
            initPullDownRefresh();
        }
        if (hasPullUpLoadMore) {
            this.onPullLoadMore = onPullLoadMore;
            // Inflated with the application context and no root, then registered on the adapter as
            // a footer.
            loadMoreFooterView = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.list_loadmore_footer, null);
            myRecyclerViewAdapter.addFootView(loadMoreFooterView);
            final TextView tv_tip = (TextView) loadMoreFooterView.findViewById(R.id.tv_tip);
            final ProgressBar pb_tip = (ProgressBar) loadMoreFooterView.findViewById(R.id.pb_tip);
            final RelativeLayout re_footer =(RelativeLayout) loadMoreFooterView.findViewById(R.id.re_footer);
            // While more pages remain, asks the caller for the next page and shows the spinner.
            // Once currPage has reached dataTotalPage, taps do nothing.
            loadMoreFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNoMoreData()) {
                        return;
                    }
                    if (onPullLoadMore != null) {
                        onPullLoadMore.load();
                    }
                    pb_tip.setVisibility(VISIBLE);
                    tv_tip.setText("正在加载");
                }
            });
            // Replaces any OnDataChangedListener set earlier, and a later setOnDataChangedListener
            // replaces this footer logic.
            setOnDataChangedListener(new MyRecyclerView.OnDataChangedListener() {
                @Override
                public void onDataChaged() {
                    try {
                        // After any data change the spinner is hidden and the text shows either
                        // "no more" or "tap for more", depending on isNoMoreData.
                        re_footer.setVisibility(VISIBLE);

                        if (isNoMoreData()) {
                            pb_tip.setVisibility(INVISIBLE);
                            tv_tip.setText("没有更多了");
                        } else {
                            pb_tip.setVisibility(INVISIBLE);
                            tv_tip.setText("点击显示更多");
                        }

                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }
                }
            });
        }

        // Only installed when a GridLayoutManager is already set at this point. An item takes one
        // cell; a header or footer takes the whole row.
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (myRecyclerViewAdapter.getItemViewType(position) == myRecyclerViewAdapter.TYPE_ITEM) ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    /**
     * Looks only at the parent and the grandparent. If neither is an XSwipeRefreshLayout, or the
     * view is not attached, nothing is hooked and the field keeps its old value.
     */
    public void initPullDownRefresh() {
        View parent = (View) getParent();
        if (parent == null)
            return;

        XSwipeRefreshLayout xSwipeRefreshLayout = null;

        if (parent instanceof XSwipeRefreshLayout) {
            xSwipeRefreshLayout = (XSwipeRefreshLayout) parent;
        } else {
            View pparent = (View) parent.getParent();
            if (pparent == null)
                return;
            if (pparent instanceof XSwipeRefreshLayout) {
                xSwipeRefreshLayout = (XSwipeRefreshLayout) pparent;
            }
        }

        if (xSwipeRefreshLayout != null) {
            this.xSwipeRefreshLayout = xSwipeRefreshLayout;
            // A pull gesture calls onPullRefresh. Stopping the spinner is left to the adapter
            // observer added in init.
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
     * True once the current page reaches the total. Since dataTotalPage starts at 1, it is true
     * after init until the total is raised; currPage 2 with 5 pages gives false.
     */
    public boolean isNoMoreData() {
        return getPageNumControl().currPage >= getPageNumControl().dataTotalPage;
    }

//endregion

    //region 当前显示的位置
    public int getLastCompletelyVisiblePosition() {
        // Staggered layouts report one position per span, so the largest is taken.
        // GridLayoutManager is tested before LinearLayoutManager because it is a subclass. Any
        // other manager, or none, gives -1.
        if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) getLayoutManager());
            int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(into);
            // For spans reporting 7, 9 and 8 the result is 9.
            int maxValue = into[0];
            for (int i : into) {
                if (i > maxValue) {
                    maxValue = i;
                }
            }
            return maxValue;
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            return gridLayoutManager.findLastCompletelyVisibleItemPosition();
        } else if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            return linearLayoutManager.findLastCompletelyVisibleItemPosition();
        } else {
            return -1;
        }
    }

    public int getFirstCompletelyVisiblePosition() {
        // Mirrors the method above, taking the smallest of the per-span values.
        if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) getLayoutManager());
            int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(into);
            int minValue = into[0];
            for (int i : into) {
                if (i < minValue) {
                    minValue = i;
                }
            }
            return minValue;
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            return gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            return linearLayoutManager.findFirstCompletelyVisibleItemPosition();
        } else {
            return -1;
        }
    }

    public int getLastVisiblePosition() {
        // Same dispatch as getLastCompletelyVisiblePosition, but partly visible items count.
        if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) getLayoutManager());
            int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(into);
            int maxValue = into[0];
            for (int i : into) {
                if (i > maxValue) {
                    maxValue = i;
                }
            }
            return maxValue;
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            return gridLayoutManager.findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            return linearLayoutManager.findLastVisibleItemPosition();
        } else {
            return -1;
        }
    }

    public int getFirstVisiblePosition() {
        // Smallest partly visible position; a staggered layout with spans at 4 and 2 gives 2.
        if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = ((StaggeredGridLayoutManager) getLayoutManager());
            int[] into = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(into);
            int minValue = into[0];
            for (int i : into) {
                if (i < minValue) {
                    minValue = i;
                }
            }
            return minValue;
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) getLayoutManager();
            return gridLayoutManager.findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
            return linearLayoutManager.findFirstVisibleItemPosition();
        } else {
            return -1;
        }
    }


    //region 滚动距离

    public int getLinearLayoutScollYDistance() {
        //滚动距离 = 第一项高度 * 不可见的item数 - 第一项滑出在屏幕上的距离
        //当前如果是LinerLayout
        int recyclerViewScollHeight = 0;
        // Approximates the offset by assuming every item is as tall as the first visible one. Grid
        // managers also pass this check, and any runtime error is logged with 0 returned.
        try {
            if (getLayoutManager() instanceof LinearLayoutManager) {

                //第一项可见的位置
                int firstVisiableChildCaluate = getFirstVisiblePosition();
                int childCount = getLayoutManager().getChildCount();
                // With no laid-out children there is nothing to measure, so 0 is returned.
                if (childCount <= 0) {
                    return recyclerViewScollHeight;
                }
                //第一项的view
                View firstVisiableChildView = getLayoutManager().findViewByPosition(firstVisiableChildCaluate);
                int itemHeight = firstVisiableChildView.getHeight();//第一项的高度
                // With first visible position 3, item height 100 and top -40, the result is 3*100
                // - (-40) = 340.
                recyclerViewScollHeight = (firstVisiableChildCaluate) * itemHeight - firstVisiableChildView.getTop();

            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return recyclerViewScollHeight;

    }
    //endregion

//endregion

//region 数据修改事件

    public interface OnDataChangedListener{
        void onDataChaged();
    }

    /**
     * Called by the observer from init on full changes and inserts; nothing is called before init.
     */
    OnDataChangedListener onDataChangedListener;
    //设置数据改变监听
    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }
//endregion
}
