package com.melritor.tioappshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerView.PageNumControl.DataControl;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The list screens page through MyRecyclerView as ZiXunFragment does: compute, request, fill or fail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MyRecyclerViewPagingTest {
    static class Adapter extends MyRecyclerViewAdapter<MyRecyclerViewAdapter.ViewHolder> {
        final List<String> items = new ArrayList<>();

        @Override
        public int getRealItemCount() {
            return items.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mHeaderViews.get(viewType) != null ? mHeaderViews.get(viewType)
                    : mFootViews.get(viewType) != null ? mFootViews.get(viewType) : new TextView(parent.getContext());
            return new ViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isHeaderViewPos(position) && !isFooterViewPos(position))
                ((TextView) holder.itemView).setText(items.get(position - getHeadersCount()));
        }
    }

    private XSwipeRefreshLayout parent;
    private MyRecyclerView rvList;
    private final Adapter adapter = new Adapter();
    private int newLoads, moreLoads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new XSwipeRefreshLayout(activity);
        TextView header = new TextView(activity);
        header.setHeight(100);
        parent.setHeaderView(header);
        rvList = new MyRecyclerView(activity);
        parent.addView(rvList);
        activity.setContentView(parent);
        rvList.setLayoutManager(new LinearLayoutManager(activity));
        MyRecyclerView.OnLoadDataListener firstPage = new MyRecyclerView.OnLoadDataListener() {
            @Override
            public void load() {
                newLoads++;
                rvList.getPageNumControl().compute(DataControl.init);
            }
        };
        rvList.init(adapter, 10, true, true, firstPage, firstPage, new MyRecyclerView.OnLoadDataListener() {
            @Override
            public void load() {
                moreLoads++;
                rvList.getPageNumControl().compute(DataControl.add);
            }
        });
    }

    private void receivePage(int totalPage) {
        for (int i = 0; i < 10; i++) adapter.items.add("item " + adapter.items.size());
        rvList.getPageNumControl().dataTotalPage = totalPage;
        adapter.notifyDataSetChanged();
    }

    private String footerTip() {
        return ((TextView) adapter.mFootViews.valueAt(0).findViewById(R.id.tv_tip)).getText().toString();
    }

    @Test
    public void aFailedNextPageIsAskedAgain() {
        rvList.onNewLoadData.load();
        receivePage(2);
        View footer = adapter.mFootViews.valueAt(0);
        footer.performClick();
        rvList.handleLoadFailRetry();
        assertEquals("加载数据失败,点击重试", footerTip());
        assertEquals(1, rvList.getPageNumControl().currPage);

        footer.performClick();
        assertEquals(2, moreLoads);
        assertEquals(2, rvList.getPageNumControl().currPage);
    }

    @Test
    public void failedFirstPageOffersARetryOfTheWholeLoad() {
        rvList.onNewLoadData.load();
        rvList.handleLoadFailRetry();
        View retry = ((View) rvList.getParent()).findViewById(R.id.rl_load_fail_click_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, rvList.getVisibility());

        retry.performClick();
        assertEquals(2, newLoads);
        receivePage(1);
        assertEquals(View.VISIBLE, rvList.getVisibility());
    }

    /** Pulling the list down past the header reloads page 1; the header goes once the data is in. */
    @Test
    public void pullDownReloadsTheFirstPage() {
        final boolean[] finished = {false};
        parent.setOnPullListener(new XSwipeRefreshLayout.OnPullListener() {
            public void onPullDistance(int distance) {
            }

            public void onPullEnable(boolean enable) {
            }

            public void onStartRefresh() {
            }

            public void onFinishRefresh() {
                finished[0] = true;
            }
        });
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 1600);
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}})
            parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        assertEquals(1, newLoads);
        assertEquals(1, rvList.getPageNumControl().currPage);

        receivePage(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(finished[0]);
    }
}
