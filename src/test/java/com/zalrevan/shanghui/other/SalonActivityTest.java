/*
 * Tests SalonActivity and EnterpriseActivity, which share a tab-pager layout whose tabs come from
 * the server, and their search screens. A stub server is started with a member logged in before
 * each test. typesAndSearch drives one screen end to end through two helpers: titles reads row
 * titles from a tab's fragment or from the whole window, and search fills the header box and fires
 * the search action. The refresh test loops over both screens and logs in again after each refused
 * pull, so the next screen starts with a working session.
 */
package com.zalrevan.shanghui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melritor.tioappshell.WebActivity;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Salons and exchange meetings: the server's types become tabs; a keyword opens the search screen. */
@RunWith(RobolectricTestRunner.class)
public class SalonActivityTest {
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

    /** The titles shown by the list of a tab page (or of the search screen, page -1). */
    private static List<String> titles(FragmentActivity act, int page) {
        // Pager fragments are found by the "android:switcher:<pager id>:<position>" tag, so page 1
        // resolves to the fragment at position 1. The value -1 falls back to the decor view
        // because the search screen has no pager.
        View root = page < 0 ? act.getWindow().getDecorView() : act.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.tab_pager_vPager + ":" + page).getView();
        RecyclerView rv = root.findViewById(R.id.recycler_rcyList);
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so the list holds the titles of rows laid out on
        // screen, not everything in the adapter.
        for (int i = 0; i < rv.getChildCount(); i++)
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.salon_i_txtTitle)).getText().toString());
        return titles;
    }

    /** Types a keyword in the header's box and presses the keyboard's search key. */
    private static void search(Activity act, String keyword) {
        EditText box = act.findViewById(R.id.head_vTitle);
        box.setText(keyword);
        // Calling onEditorAction directly runs the screen's search handler without a real
        // keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Opens a list screen, checks its tabs and a type page, then searches twice from it. */
    private Activity typesAndSearch(Class<? extends Activity> screen, Class<? extends Activity> searchScreen, String type, List<String> ofType,
                                    String keyword, List<String> found, String again, List<String> foundAgain) throws Exception {
        FragmentActivity act = (FragmentActivity) Robolectric.buildActivity(screen).setup().get();
        TabLayout tabs = act.findViewById(R.id.tab_pager_tabLayout);
        // Tabs are built from the server's answer, so the test waits for three tabs: "全部" first,
        // then the seeded types.
        TestSupport.idleUntil(() -> tabs.getTabCount() == 3);
        assertEquals(Arrays.asList("全部", type), Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString()));
        tabs.getTabAt(1).select();
        TestSupport.idleUntil(() -> titles(act, 1).equals(ofType));

        ((EditText) act.findViewById(R.id.head_vTitle)).setText(" ");
        // A box holding only a space counts as empty: the prompt is toasted and no activity is
        // started.
        act.findViewById(R.id.head_vRight).performClick(); // the "搜索" button does the same
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        search(act, keyword);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(searchScreen.getName(), next.getComponent().getClassName());
        // Starting the search clears the list screen's box, so a return to it shows no old
        // keyword.
        assertEquals("", ((EditText) act.findViewById(R.id.head_vTitle)).getText().toString());

        FragmentActivity result = (FragmentActivity) Robolectric.buildActivity(searchScreen, next).setup().get();
        TestSupport.idleUntil(() -> titles(result, -1).equals(found));
        search(result, again);
        TestSupport.idleUntil(() -> titles(result, -1).equals(foundAgain));
        // The reset makes sure the next assertion sees a new toast and not the identical prompt
        // raised earlier.
        ShadowToast.reset();
        search(result, "");
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        return result;
    }

    @Test
    public void salonTypesAreTabsAndKeywordsSearch() throws Exception {
        // The type tab shows only "企业家读书会"; "茶" finds "春茶品鉴", and a second search for "读书" on the
        // same screen replaces it with the reading club.
        Activity result = typesAndSearch(SalonActivity.class, SalonSearchActivity.class, "读书会", Arrays.asList("企业家读书会"),
                "茶", Arrays.asList("春茶品鉴"), "读书", Arrays.asList("企业家读书会"));
        ((RecyclerView) result.findViewById(R.id.recycler_rcyList)).getChildAt(0).performClick();
        // The first search result opens a WebActivity whose address carries that row's id=1 and
        // usertype=1.
        assertEquals("http://admin.portal.example/h5/#/salon-detail?id=1&usertype=1",
                shadowOf(result).getNextStartedActivity().getStringExtra(WebActivity.key_url));
    }

    @Test
    public void meetingTypesAreTabsAndKeywordsSearch() throws Exception {
        // The meetings type tab holds two rows, and "培训" finds "管理层培训", which is not among them,
        // so search covers rows outside the tab's type.
        typesAndSearch(EnterpriseActivity.class, EnterpriseSearchActivity.class, "交流会", Arrays.asList("制造业交流会", "餐饮业交流会"),
                "餐饮", Arrays.asList("餐饮业交流会"), "培训", Arrays.asList("管理层培训"));
    }

    /** A refused pull (the session has run out) keeps the shown list, says why, and the list can be pulled again. */
    @Test
    public void aRefusedRefreshKeepsTheList() throws Exception {
        // Both screens run inside one test, so the server and its session carry over from the
        // first to the second.
        for (Class<? extends Activity> screen : Arrays.asList(SalonActivity.class, EnterpriseActivity.class)) {
            FragmentActivity act = (FragmentActivity) Robolectric.buildActivity(screen).setup().get();
            TestSupport.idleUntil(() -> ((TabLayout) act.findViewById(R.id.tab_pager_tabLayout)).getTabCount() == 3);
            View refresh = act.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tab_pager_vPager + ":0")
                    .getView().findViewById(R.id.recycler_refreshLayout);
            // The pull is attempted only once page 0's refresh layout is on screen.
            TestSupport.idleUntil(refresh::isShown);
            TestSupport.pullTwiceRefused(refresh);
            // The refused pull leaves the session unusable, so logging in again prepares the next
            // screen in the loop.
            TestSupport.login(server, TestSupport.MEMBER);
        }
    }
}
