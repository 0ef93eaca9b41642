/*
 * Opens tab 1 of MainActivity and finds the ShangAllFragment among the activity's fragments. It
 * then drives the four child pages (news, salons, meetings and business school) against a stub
 * server started before and stopped after each test. Helpers reach a page's list by its
 * child-fragment index and read adapter counts, cell texts and the address a row tap starts.
 * loaded() is the ready condition that loggedInTab() waits on. The tests cover seeded rows and
 * links, a page detached while its reply is pending, the refresh arrow, appending a second page to
 * two adapters, and a refused refresh on the meetings page.
 */
package com.zalrevan.shanghui.shang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melritor.tioappshell.WebActivity;
import com.melritor.tioappshell.recyclerViewWrapper.MyRecyclerViewAdapter;
import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.MySwipeRefreshLayout;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.bean.ServerDataSalonList;
import com.zalrevan.shanghui.shou.ServerData_shangyou_zixun;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tab 1 of the main screen: news, salons, exchange meetings and business school, each a list whose rows open their page. */
@RunWith(RobolectricTestRunner.class)
public class ShangAllFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private ShangAllFragment openTab() throws Exception {
        // granted, as on a phone where the user allowed it earlier
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle lets the tab switch's fragment transaction run, so ShangAllFragment is among
        // the fragments before the search below.
        main.findViewById(R.id.rb1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab is found by type rather than by tag or id; if it is absent, the test fails with
        // an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ShangAllFragment) return (ShangAllFragment) f;
        throw new AssertionError("tab 1 not shown");
    }

    private static RecyclerView list(ShangAllFragment tab, int page) {
        // Pages are indexed in the child fragment manager's order. That order changes when a page
        // is detached and attached again, so index lookups are only reliable before that happens.
        return list(tab.getChildFragmentManager().getFragments().get(page));
    }

    private static RecyclerView list(Fragment page) {
        View v = page.getView();
        View rv = v.findViewById(R.id.rv_list);
        // Pages use one of two list ids, rv_list tried first and recycler_rcyList otherwise, so
        // one helper serves all four.
        return (RecyclerView) (rv != null ? rv : v.findViewById(R.id.recycler_rcyList));
    }

    /** Rows of a page's list, its load-more footer counted. */
    private static int rows(ShangAllFragment tab, int page) {
        return rows(tab.getChildFragmentManager().getFragments().get(page));
    }

    private static int rows(Fragment page) {
        RecyclerView.Adapter<?> adapter = list(page).getAdapter();
        // A missing adapter counts as zero rows, so loaded() can be polled before a page has set
        // its adapter.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static String text(RecyclerView rv, int row, int id) {
        // findViewHolderForAdapterPosition only finds rows that have been laid out, so the row
        // must be on screen or this throws.
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** A tap on a row opens the page of that row; returns its address. */
    private static String tap(RecyclerView rv, int row) {
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The intent is taken from the application's started-activity queue, which is why the
        // first test clears that queue before tapping. The result is null when the tap starts
        // nothing.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getStringExtra(WebActivity.key_url);
    }

    /** The four pages show their seeded rows (a page's load-more footer counted). */
    private static boolean loaded(ShangAllFragment tab) {
        // Each total includes the page's load-more footer, so a change to the seeded rows or to
        // footer handling changes these numbers.
        return tab.getChildFragmentManager().getFragments().size() == 4
                && rows(tab, 0) == 4 && rows(tab, 1) == 3 && rows(tab, 2) == 3 && rows(tab, 3) == 3;
    }

    private ShangAllFragment loggedInTab() throws Exception {
        TestSupport.login(server, TestSupport.MEMBER);
        ShangAllFragment tab = openTab();
        TestSupport.idleUntil(() -> loaded(tab));
        return tab;
    }

    @Test
    public void fourPagesListAndOpenTheirRows() throws Exception {
        TestSupport.login(server, TestSupport.MEMBER);
        ShangAllFragment tab = openTab();
        // The tab count is checked before the lists load, so the four tabs exist independently of
        // the server.
        assertEquals(4, tab.tabLayout.getTabCount());
        assertEquals("交流会", tab.tabLayout.getTabAt(2).getText().toString());
        TestSupport.idleUntil(() -> loaded(tab));
        // Clearing leaves only intents that the row taps below start, so an intent started while
        // loading cannot be read as a tap's result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        RecyclerView news = list(tab, 0);
        assertEquals("春季招商会", text(news, 0, R.id.tv_zixun_title));
        assertEquals("2024-03-10", text(news, 0, R.id.tv_zixun_date));
        assertEquals("45人浏览", text(news, 0, R.id.tv_zixun_readcount));
        assertEquals("http://admin.example/h5/#/information-detail/3", tap(news, 0));

        RecyclerView salons = list(tab, 1);
        assertEquals("12人已报名参与", text(salons, 0, R.id.txt_join_count));
        assertEquals("读书会", text(salons, 0, R.id.txt_type));
        assertEquals("http://admin.example/h5/#/salon-detail?id=1&usertype=1", tap(salons, 0));

        RecyclerView meetings = list(tab, 2);
        // Rows 0 and 1 read their titles from different view ids, so the meetings list mixes two
        // row layouts.
        assertEquals("制造业交流会", text(meetings, 0, R.id.tv_title)); // sign-up still open
        assertEquals("管理层培训", text(meetings, 1, R.id.salon_i_txtTitle));
        assertEquals("http://admin.meeting.example/h5/#/exchange-meeting-detail?id=2&usertype=1", tap(meetings, 1));

        RecyclerView school = list(tab, 3);
        assertEquals("股权激励实务", text(school, 0, R.id.tv_title));
        assertEquals("http://admin.example/h5/#/shangxue-detail?id=1&usertype=1", tap(school, 0));
    }

    /** Leaving a page while its answer is on the way, then coming back: the late answer finds no
     * views, and the page's new view loads its list again. */
    @Test
    public void aPageLeftWhileLoadingLoadsAgainOnReturn() throws Exception {
        ShangAllFragment tab = loggedInTab();
        FragmentManager pages = tab.getChildFragmentManager();
        // The copy fixes each index to its original page even after attach reorders the manager's
        // list.
        List<Fragment> all = new ArrayList<>(pages.getFragments()); // a page attached again goes to the end
        for (int page : new int[]{0, 1, 3}) {
            Fragment f = all.get(page);
            int shown = rows(f);
            int asked = server.log().size();
            ((MySwipeRefreshLayout) f.getView().findViewById(R.id.mySwipeRefreshLayout)).setRefreshing(true);
            // Idling lets the refresh listener send its request before the wait below.
            shadowOf(Looper.getMainLooper()).idle();
            long end = System.currentTimeMillis() + 5000; // until the answer waits on the main looper
            while ((server.log().size() == asked || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) Thread.sleep(10);
            // commitNow applies the detach at once, destroying the page's view before the pending
            // reply is run.
            pages.beginTransaction().detach(f).commitNow();
            shadowOf(Looper.getMainLooper()).idle(); // the answer comes after the view is gone
            pages.beginTransaction().attach(f).commitNow();
            // Reattaching creates a new view, and the page must refill it to the same row count it
            // showed before the refresh.
            TestSupport.idleUntil(() -> rows(f) == shown);
        }
    }

    /** After a pull-to-refresh ends, the header shows its arrow again for the next pull. */
    @Test
    public void theRefreshArrowComesBack() throws Exception {
        ShangAllFragment tab = loggedInTab();
        MySwipeRefreshLayout swipe = tab.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.mySwipeRefreshLayout);
        View arrow = swipe.findViewById(R.id.imageView);
        // Starting a refresh hides the arrow at once, with no idling.
        swipe.setRefreshing(true);
        assertEquals(View.GONE, arrow.getVisibility());
        TestSupport.idleUntil(() -> {
            // Each poll advances the main looper by 300 ms, so delayed tasks of the refresh header
            // get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return arrow.getVisibility() == View.VISIBLE;
        });
        // The progress bar must end INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, swipe.findViewById(R.id.progressBar).getVisibility());
    }

    /** A later page of news or salons is added below the rows held, and the list is told of exactly those rows. */
    @Test
    public void aLaterPageIsAddedBelowTheRowsHeld() throws Exception {
        ShangAllFragment tab = loggedInTab();
        // One reply body describes page 2 of 2 with a single row, pk_id 99, and is parsed into
        // both page types.
        String page2 = "{\"code\":200,\"data\":[{\"pk_id\":99}],\"ext\":{\"totalPage\":2,\"curPage\":2}}";
        Ada_shangyou_zixun_adapter news = (Ada_shangyou_zixun_adapter) list(tab, 0).getAdapter();
        assertAdded(news, () -> news.setData(new Gson().fromJson(page2, ServerData_shangyou_zixun.class)));
        Ada_shangyou_zixun salons = (Ada_shangyou_zixun) list(tab, 1).getAdapter();
        assertAdded(salons, () -> salons.setData(new Gson().fromJson(page2, ServerDataSalonList.class)));
    }

    private static void assertAdded(MyRecyclerViewAdapter<?> adapter, Runnable receivePage2) {
        // The expected insert starts after the headers and held rows; for example, 1 header and 3
        // rows held must give exactly (4, 1).
        int held = adapter.getRealItemCount();
        List<Integer> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Each insert notification appends its start and count. A full data-set change
                // fires no insert, which leaves the list empty and fails the check.
                inserted.addAll(Arrays.asList(start, count));
            }
        });
        receivePage2.run();
        // Exactly one row must be added, keeping the rows already held rather than replacing them.
        assertEquals(held + 1, adapter.getRealItemCount());
        assertEquals(Arrays.asList(adapter.getHeadersCount() + held, 1), inserted);
    }

    /** The meetings page: a refused pull (the session has run out) keeps the shown list, and it can be pulled again. */
    @Test
    public void aRefusedMeetingsRefreshKeepsTheList() throws Exception {
        ShangAllFragment tab = loggedInTab();
        // Index 2 is the meetings page, taken before any detach reorders the pages.
        View refresh = tab.getChildFragmentManager().getFragments().get(2).getView().findViewById(R.id.recycler_refreshLayout);
        TestSupport.pullTwiceRefused(refresh);
        // Three rows is the same count loaded() expects, so the refused pull left the list as
        // shown.
        assertEquals(3, rows(tab, 2));
    }
}
