/*
 * Robolectric tests of MyRecyclerView paging, plus one of MyListView. setUp places a header and
 * the list inside an XSwipeRefreshLayout, then inits the list with page size 10 and listeners that
 * count their calls and compute page numbers before each request, as a list screen does.
 * receivePage appends ten items, sets dataTotalPage and notifies the adapter, as a successful
 * reply would. The tests fail or succeed loads, then check footer text, current page, retry panel
 * and list visibility, grid span sizes and pull-to-refresh.
 */
package com.melritor.tioappshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melritor.tioappshell.CustomListView.MyListView;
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
    /**
     * Minimal adapter: onCreateViewHolder returns the header or footer view registered under
     * viewType when one exists, otherwise a bare TextView for an item.
     */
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
            // Item positions are offset by the header count; with one header at position 0,
            // position 1 shows items.get(0).
            if (!isHeaderViewPos(position) && !isFooterViewPos(position))
                ((TextView) holder.itemView).setText(items.get(position - getHeadersCount()));
        }
    }

    private XSwipeRefreshLayout parent;
    private MyRecyclerView rvList;
    private final Adapter adapter = new Adapter();
    /**
     * Call counts of the first-page listener and the load-more listener, checked by the tests.
     */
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
        // Passed twice to init, so newLoads counts every call made through either of those two
        // parameters.
        MyRecyclerView.OnLoadDataListener firstPage = new MyRecyclerView.OnLoadDataListener() {
            @Override
            public void load() {
                newLoads++;
                // Computes the page numbers for a fresh first-page load before the request would
                // go out.
                rvList.getPageNumControl().compute(DataControl.init);
            }
        };
        rvList.init(adapter, 10, true, true, firstPage, firstPage, new MyRecyclerView.OnLoadDataListener() {
            @Override
            public void load() {
                moreLoads++;
                // Advances the page numbers for the next page before the request would go out.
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
        // Reads the tip text of the first registered footer view.
        return ((TextView) adapter.mFootViews.valueAt(0).findViewById(R.id.tv_tip)).getText().toString();
    }

    @Test
    public void aFailedNextPageIsAskedAgain() {
        rvList.onNewLoadData.load();
        // Page 1 of 2 arrives, so the footer offers another page.
        receivePage(2);
        View footer = adapter.mFootViews.valueAt(0);
        // Asks for page 2; moreLoads becomes 1.
        footer.performClick();
        // Page 2 fails: the footer shows the retry text and currPage falls back to 1.
        rvList.handleLoadFailRetry();
        assertEquals("加载数据失败,点击重试", footerTip());
        assertEquals(1, rvList.getPageNumControl().currPage);

        // Tapping the footer again retries page 2, giving moreLoads 2 and currPage 2.
        footer.performClick();
        assertEquals(2, moreLoads);
        assertEquals(2, rvList.getPageNumControl().currPage);
    }

    @Test
    public void failedFirstPageOffersARetryOfTheWholeLoad() {
        rvList.onNewLoadData.load();
        // A failure with no data yet shows the retry panel in the list's parent and hides the
        // list.
        rvList.handleLoadFailRetry();
        View retry = ((View) rvList.getParent()).findViewById(R.id.rl_load_fail_click_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, rvList.getVisibility());

        // The panel's retry reruns the first-page listener, so newLoads goes from 1 to 2.
        retry.performClick();
        assertEquals(2, newLoads);
        receivePage(1);
        assertEquals(View.VISIBLE, rvList.getVisibility());
    }

    /** In a grid each item takes one cell and the load-more footer the whole row. */
    @Test
    public void gridItemsTakeACellAndTheFooterTheRow() {
        MyRecyclerView grid = new MyRecyclerView(rvList.getContext());
        GridLayoutManager manager = new GridLayoutManager(rvList.getContext(), 3);
        grid.setLayoutManager(manager);
        Adapter items = new Adapter();
        items.items.add("item 0");
        items.items.add("item 1");
        // No listeners are given; only span sizes are checked.
        grid.init(items, 10, false, true, null, null, null);
        // Position 1 is the second item and takes one of the 3 columns; position 2, after both
        // items, is the load-more footer and takes all 3.
        assertEquals(1, manager.getSpanSizeLookup().getSpanSize(1));
        assertEquals(3, manager.getSpanSizeLookup().getSpanSize(2));
    }

    /** MyListView: after a refresh has reloaded the two pages shown, the next page asked for is the third, not the second again. */
    @Test
    public void listViewAsksForThePageAfterARefresh() {
        final MyListView list = new MyListView(rvList.getContext(), null);
        final ArrayAdapter<String> shown = new ArrayAdapter<>(rvList.getContext(), android.R.layout.simple_list_item_1);
        list.init(shown, 10, false, true, null, null, new MyListView.OnLoadDataListener() {
            @Override
            public void load() {
                list.getPageNumControl().compute(MyListView.PageNumControl.DataControl.add);
            }
        });
        MyListView.PageNumControl pages = list.getPageNumControl();
        pages.dataTotalPage = 5;
        for (int i = 0; i < 10; i++) shown.add("item " + i);
        // Page 1 of 5 is shown; the footer tap computes page 2.
        list.loadMoreFooterView.performClick();
        for (int i = 10; i < 20; i++) shown.add("item " + i);
        // A refresh reloads both pages shown in one request: 2 pages of 10 gives 20.
        pages.compute(MyListView.PageNumControl.DataControl.refresh);
        assertEquals(20, pages.perPageRequestNum);

        // After the refresh the next tap asks for page 3, back at 10 per page.
        list.loadMoreFooterView.performClick();
        assertEquals(3, pages.currPage);
        assertEquals(10, pages.perPageRequestNum);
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
        // Gives the layout a real 480 by 1600 size so the touch handling has measured views to
        // work with.
        parent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 480, 1600);
        // Finger down at y 100, moved to 200 and then 500, lifted at 500: a 400-pixel pull, well
        // past the 100-pixel header.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}})
            parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        assertEquals(1, newLoads);
        assertEquals(1, rvList.getPageNumControl().currPage);

        receivePage(2);
        // Runs main-looper work queued for up to one second, so a delayed end of the refresh has
        // taken place before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(finished[0]);
    }
}
