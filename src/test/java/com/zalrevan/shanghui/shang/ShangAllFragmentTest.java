package com.zalrevan.shanghui.shang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melritor.tioappshell.WebActivity;
import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        main.findViewById(R.id.rb1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ShangAllFragment) return (ShangAllFragment) f;
        throw new AssertionError("tab 1 not shown");
    }

    private static RecyclerView list(ShangAllFragment tab, int page) {
        View v = tab.getChildFragmentManager().getFragments().get(page).getView();
        View rv = v.findViewById(R.id.rv_list);
        return (RecyclerView) (rv != null ? rv : v.findViewById(R.id.recycler_rcyList));
    }

    /** Rows of a page's list, its load-more footer counted. */
    private static int rows(ShangAllFragment tab, int page) {
        RecyclerView.Adapter<?> adapter = list(tab, page).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** A tap on a row opens the page of that row; returns its address. */
    private static String tap(RecyclerView rv, int row) {
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getStringExtra(WebActivity.key_url);
    }

    @Test
    public void fourPagesListAndOpenTheirRows() throws Exception {
        TestSupport.login(server, TestSupport.MEMBER);
        ShangAllFragment tab = openTab();
        assertEquals(4, tab.tabLayout.getTabCount());
        assertEquals("交流会", tab.tabLayout.getTabAt(2).getText().toString());
        TestSupport.idleUntil(() -> tab.getChildFragmentManager().getFragments().size() == 4
                && rows(tab, 0) == 4 && rows(tab, 1) == 3 && rows(tab, 2) == 3 && rows(tab, 3) == 3);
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
        assertEquals("制造业交流会", text(meetings, 0, R.id.tv_title)); // sign-up still open
        assertEquals("管理层培训", text(meetings, 1, R.id.salon_i_txtTitle));
        assertEquals("http://admin.meeting.example/h5/#/exchange-meeting-detail?id=2&usertype=1", tap(meetings, 1));

        RecyclerView school = list(tab, 3);
        assertEquals("股权激励实务", text(school, 0, R.id.tv_title));
        assertEquals("http://admin.example/h5/#/shangxue-detail?id=1&usertype=1", tap(school, 0));
    }
}
