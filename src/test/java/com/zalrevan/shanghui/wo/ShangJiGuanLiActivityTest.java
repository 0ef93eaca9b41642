/*
 * Exercises the opportunity review screen, a ViewPager of two RecyclerView fragments, against a
 * stub server with a member logged in. titles finds a page's fragment by the tag
 * FragmentPagerAdapter gives it, lays its list out and joins the row titles. The first test waits
 * for both lists and switches tab. It then opens page 0's first row in ShangJiShenHeActivity,
 * confirms "open", waits for that row to move to page 1 and checks the server through HttpApi. The
 * second test recreates the screen and checks that the lists reload and that each fragment leaves
 * EventBus on destroy.
 */
package com.zalrevan.shanghui.wo;

import static com.zalrevan.shanghui.wo.SettingActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.stubserver.StubServer;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.ServerData_shou_list2;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Reviewing opportunities: the two lists, a row opens the review, confirming stores it and reloads both. */
@RunWith(RobolectricTestRunner.class)
public class ShangJiGuanLiActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.MEMBER);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The titles a list shows, row by row. */
    private static String titles(ShangJiGuanLiActivity a, int page) {
        // The fragment's root view must itself be the RecyclerView, or the cast throws.
        RecyclerView list = (RecyclerView) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView();
        // A hidden list counts as empty, so waits on a non-empty result also need the list shown.
        if (list.getVisibility() != View.VISIBLE) return "";
        // A layout pass at a fixed 1080x1920 makes rows bound since the last pass into child
        // views; only rows that fit are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        StringBuilder s = new StringBuilder();
        // Each row needs a tv_title view. A ';' follows every title, so three rows give "a;b;c;"
        // and no rows give "".
        for (int i = 0; i < list.getChildCount(); i++)
            s.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText()).append(';');
        return s.toString();
    }

    @Test
    public void reviewStoresTheChoiceAndReloadsBothLists() throws Exception {
        ShangJiGuanLiActivity a = Robolectric.buildActivity(ShangJiGuanLiActivity.class).setup().get();
        // Both lists load asynchronously, so the test polls until each has rows.
        TestSupport.idleUntil(() -> !titles(a, 0).isEmpty() && !titles(a, 1).isEmpty());
        assertEquals("清代山水画;", titles(a, 0));
        assertEquals("火锅底料厂合作;水库改造分包;茶馆连锁加盟;", titles(a, 1));

        click(a.findViewById(R.id.ll_yishenhe));
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_yiweishenhe_line).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.v_weishenhe_line).getVisibility());

        // a.fragments index 0 is page 0's list; its first child is the "清代山水画" row.
        click(((RecyclerView) a.fragments.get(0).getView()).getChildAt(0));
        Intent review = shadowOf(a).getNextStartedActivity();
        // Robolectric does not start the reviewed screen itself, so the captured intent is fed to
        // a screen built by hand.
        ShangJiShenHeActivity r = Robolectric.buildActivity(ShangJiShenHeActivity.class, review).setup().get();
        assertEquals("清代山水画", ((TextView) r.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("藏品", ((TextView) r.findViewById(R.id.tv_shanji_category)).getText().toString());
        assertEquals("400", ((TextView) r.findViewById(R.id.tv_amount)).getText().toString());
        // "Not open" is the preselected choice.
        assertTrue(((CheckBox) r.findViewById(R.id.cb_no_open)).isChecked());

        click(r.findViewById(R.id.cb_open));
        click(r.findViewById(R.id.btn_sure));
        // split drops the trailing empty string: "a;b;c;d;" gives 4. The wait ends only once the
        // review has closed, page 0 is empty and page 1 holds four rows.
        TestSupport.idleUntil(() -> r.isFinishing() && titles(a, 0).isEmpty() && titles(a, 1).split(";").length == 4);
        assertEquals("火锅底料厂合作;水库改造分包;茶馆连锁加盟;清代山水画;", titles(a, 1));
        // Reads the list straight from the stub server, so the four entries prove the choice was
        // stored, not just shown.
        ServerData_shou_list2 open = HttpApi.getInstance().getHttpInterface().ideaInfo(1, "1").execute().body();
        assertEquals(4, open.getData().size());
    }

    /** Re-created by the system, each tab keeps its own list; a closed screen's lists leave EventBus. */
    @Test
    public void listsKeepTheirStateWhenRecreatedAndLeaveEventBusWhenClosed() throws Exception {
        ActivityController<ShangJiGuanLiActivity> c = Robolectric.buildActivity(ShangJiGuanLiActivity.class).setup();
        // recreate takes the activity through a save and restore of its instance state.
        c.recreate();
        ShangJiGuanLiActivity a = c.get();
        TestSupport.idleUntil(() -> !titles(a, 0).isEmpty() && !titles(a, 1).isEmpty());
        assertEquals("清代山水画;", titles(a, 0));
        assertEquals("火锅底料厂合作;水库改造分包;茶馆连锁加盟;", titles(a, 1));

        // Captured before destroy so the same fragment objects can be checked afterwards.
        List<Fragment> lists = a.getSupportFragmentManager().getFragments();
        c.pause().stop().destroy();
        for (Fragment list : lists) assertFalse(EventBus.getDefault().isRegistered(list));
    }
}
