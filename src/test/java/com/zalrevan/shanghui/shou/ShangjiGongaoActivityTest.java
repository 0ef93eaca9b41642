/*
 * Tests ShangjiGongaoActivity and its ShangjiGonggaoFragment tabs against a StubServer. Each test
 * starts its own server, so one test can seed extra rows through SeedRows, and tearDown stops
 * whichever server was assigned. titles and noData are also used by SearchActivityTest. titles
 * forces a layout so the RecyclerView has row views to read, noData checks the empty panel, and
 * url takes the next started intent and requires it to be a WebActivity.
 */
package com.zalrevan.shanghui.shou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.other.CityActivity;
import com.zalrevan.stubserver.StubServer;
import com.melritor.tioappshell.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The business-announcement board: category tabs, each a paged list with its filter chips and the chosen city. */
@RunWith(RobolectricTestRunner.class)
public class ShangjiGongaoActivityTest {
    private StubServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    static List<String> titles(RecyclerView list) {
        // Measuring and laying out at 480 by 4000 px makes the RecyclerView create views for the
        // rows that fit in that height; rows beyond it would not be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            // Children without a tv_title view are skipped, so only item rows add titles.
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The list's own "no data" panel is up (its list hidden). */
    static boolean noData(RecyclerView list) {
        // Both checks are needed: a GONE list alone does not show the empty panel, which is looked
        // up through the list's parent.
        return list.getVisibility() == View.GONE && ((View) list.getParent()).findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE;
    }

    static String url(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Asserting here makes a wrong target fail at the call; if nothing was started, next is
        // null and the call throws NullPointerException.
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra(WebActivity.key_url);
    }

    /** Tabs from the categories; the 项目 tab filters by amount and by the city picked in CityActivity; a row and the publish button open their pages. */
    @Test
    public void listsEachCategoryByItsFiltersAndTheCity() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.MEMBER);
        ShangjiGongaoActivity board = Robolectric.buildActivity(ShangjiGongaoActivity.class).setup().get();
        RadioGroup tabs = board.findViewById(R.id.radioGroup);
        // The tabs are built only once the categories load, so the count is awaited before
        // fragmentList is read.
        TestSupport.idleUntil(() -> tabs.getChildCount() == 6);
        assertEquals("全部", board.tvSelectCity.getText().toString());
        ShangjiGonggaoFragment projects = (ShangjiGonggaoFragment) board.fragmentList.get(0);
        TestSupport.idleUntil(() -> titles(projects.rvList).equals(Arrays.asList("火锅底料厂合作"))); // 0-500万, every city

        board.findViewById(R.id.tv_select_city).performClick();
        // The city pick is driven by hand: the intent the board started for a result builds
        // CityActivity, a row tap sets its result, and receiveResult hands that result back to the
        // board as Android would.
        Intent pick = shadowOf(board).getNextStartedActivityForResult().intent;
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        RecyclerView cityList = cities.findViewById(R.id.recycler_rcyList);
        assertEquals("全部", ((TextView) cityList.getChildAt(0).findViewById(R.id.city_i_txtTitle)).getText().toString());
        cityList.getChildAt(1).findViewById(R.id.city_i_txtTitle).performClick(); // 成都市
        shadowOf(board).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("成都市", board.tvSelectCity.getText().toString());
        TestSupport.idleUntil(() -> noData(projects.rvList)); // nothing up to 500万 there

        projects.getView().findViewById(R.id.txt_zj_1000).performClick();
        TestSupport.idleUntil(() -> titles(projects.rvList).equals(Arrays.asList("茶馆连锁加盟")));
        // Only one amount chip is selected at a time, so choosing 1000 deselects 500.
        assertEquals(true, projects.getView().findViewById(R.id.txt_zj_1000).isSelected());
        assertEquals(false, projects.getView().findViewById(R.id.txt_zj_500).isSelected());

        projects.rvList.getChildAt(0).performClick();
        // url takes started intents one at a time, so each click is followed by its own url call.
        assertEquals("http://admin.example/h5/#/business-announcement/3", url(board));
        projects.btnUpload.performClick();
        assertEquals("http://admin.example/h5/#/newProject", url(board));
    }

    /** Categories with sub-types start on their first chip (工程: 水利) and show only their sub-type chips. */
    @Test
    public void aSubTypeCategoryFiltersByItsChips() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.MEMBER);
        ShangjiGongaoActivity board = Robolectric.buildActivity(ShangjiGongaoActivity.class).setup().get();
        // fragmentList is checked for null because the tabs come from a server response and may
        // not exist yet.
        TestSupport.idleUntil(() -> board.fragmentList != null && board.fragmentList.size() == 6);
        ShangjiGonggaoFragment works = (ShangjiGonggaoFragment) board.fragmentList.get(2);
        // The getView null check keeps titles from reading rvList while the tab's view is not yet
        // created.
        TestSupport.idleUntil(() -> works.getView() != null && titles(works.rvList).equals(Arrays.asList("水库改造分包")));
        // This category hides the amount chips, shows the sub-type row, and labels its upload
        // button with its own text.
        assertEquals(View.GONE, works.scrollZj.getVisibility());
        assertEquals(View.VISIBLE, works.scrollGc.getVisibility());
        assertEquals("承建我的工程", works.btnUpload.getText().toString());

        works.txtGcLuqiao.performClick();
        TestSupport.idleUntil(() -> noData(works.rvList));
        // As with the amount chips, tapping another sub-type chip deselects the first.
        assertEquals(false, works.txtGcShuili.isSelected());
    }

    /** Eleven ideas of a kind come as a page of ten; the list's footer loads the eleventh, then says there is no more. */
    @Test
    public void pagesTenAtATime() throws Exception {
        com.google.gson.JsonObject[] ideas = new com.google.gson.JsonObject[11];
        // Eleven rows of type 2 are numbered 0 to 10 in their titles. With ten to a page, the
        // first load brings rows 0 to 9 and one more page is needed for row 10.
        for (int i = 0; i < ideas.length; i++)
            ideas[i] = SeedRows.row("pk_id", 100 + i, "type", 2, "typeName", "资金", "twoType", "", "city", "重庆市",
                    "title", "资金需求" + i, "money", "100", "read_count", 0, "status", 1);
        server = SeedRows.startWith("ideas", ideas);
        TestSupport.login(server, TestSupport.MEMBER);
        ShangjiGongaoActivity board = Robolectric.buildActivity(ShangjiGongaoActivity.class).setup().get();
        TestSupport.idleUntil(() -> board.fragmentList != null && board.fragmentList.size() == 6);
        ShangjiGonggaoFragment funds = (ShangjiGonggaoFragment) board.fragmentList.get(1);
        TestSupport.idleUntil(() -> funds.ada_shou_list.getRealItemCount() == 10);
        // The first registered footer view; clicking it asks for the next page without scrolling.
        View footer = funds.ada_shou_list.mFootViews.valueAt(0);
        footer.performClick();
        TestSupport.idleUntil(() -> funds.ada_shou_list.getRealItemCount() == 11);
        assertEquals("资金需求10", funds.ada_shou_list.serverData_shou_list.getData().get(10).getTitle());
        // The second page returned a single row, fewer than ten, so the footer reports that there
        // is no more.
        assertEquals("没有更多了", ((TextView) footer.findViewById(R.id.tv_tip)).getText().toString());
    }
}
