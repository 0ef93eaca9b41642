/*
 * Tests the "me" tab of MainActivity against a stub server, logging in inside each test so a
 * member and a non-member can be compared. meTab checks rb4 to show the tab, and text and shown
 * read a view by id. opens taps a view and returns the WebActivity URL it starts or, lacking one,
 * the started screen's short class name. The member test reads the profile and card, then buys and
 * renames through HttpApi. After a pause and resume it waits for the reload and walks each entry.
 * The non-member test checks that the privilege pager and dots survive detach and attach, and that
 * joining selects rb3.
 */
package com.zalrevan.shanghui.wo;

import static com.zalrevan.shanghui.wo.SettingActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melritor.tioappshell.WebActivity;
import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.retrofit.HttpInterface;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The me tab: profile, member card or privileges, last purchase, the unread count, each entry. */
@RunWith(RobolectricTestRunner.class)
public class WoFragmentTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // No login here; each test logs in as the user it needs.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The main screen on its me tab, as a tap on the tab's button opens it. */
    private static MainActivity meTab(ActivityController<MainActivity> c) {
        ((RadioButton) c.get().findViewById(R.id.rb4)).setChecked(true);
        // Runs what the tab change posted, so the tab's views exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** What a tap opens: a web page's url, or a screen's class. */
    private static String opens(Activity a, int id) throws Exception {
        // Drops intents started earlier, so a stale one is not mistaken for this tap's.
        shadowOf(a).clearNextStartedActivities();
        click(a.findViewById(id));
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // Assigning inside the condition keeps the intent the poll removed; a second
        // getNextStartedActivity would return the next one instead.
        TestSupport.idleUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        String url = next[0].getStringExtra(WebActivity.key_url);
        // A short class name is relative to the app package, giving values such as
        // ".wo.SettingActivity".
        return url != null ? url : next[0].getComponent().getShortClassName();
    }

    @Test
    public void memberSeesCardLastPurchaseAndEveryEntry() throws Exception {
        TestSupport.login(server, TestSupport.MEMBER);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = meTab(c);
        // The wait ends once the "no purchase" answer is logged and the unread count is shown, so
        // the empty-history view and the count are both in place.
        TestSupport.idleUntil(() -> server.log().contains("GET my_order -> 201 暂无消费记录") && shown(a, R.id.txtMessageCount) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(a, R.id.txtPayLogEmpty));
        assertEquals("1", text(a, R.id.txtMessageCount));
        assertEquals("张会长", text(a, R.id.tv_name));
        assertEquals("山城实业", text(a, R.id.tv_sub_name));
        assertEquals(View.VISIBLE, shown(a, R.id.row_mishu));
        assertEquals(View.VISIBLE, shown(a, R.id.iv_logo_icon));
        assertEquals(View.GONE, shown(a, R.id.rl_feihuiyuan_zanshi_tequan));
        assertEquals("No.000001", text(a, R.id.tv_no));
        assertEquals("重庆", text(a, R.id.tv_hui_dizhi));
        assertEquals("2019-01-01 - 2029-01-01", text(a, R.id.tv_riqi));

        // back on the tab after buying and renaming elsewhere: the user and the last purchase are read again
        HttpInterface http = HttpApi.getInstance().getHttpInterface();
        // Ordering and paying go straight through the client, not the UI; getData is the order id
        // that the detail URL below must end with.
        int order = http.tijiaoOrder(1, 1, 1, "198", TestSupport.MEMBER, "").execute().body().getData();
        http.payOffline(order).execute();
        http.saveUser("张会长二", TestSupport.MEMBER, "重庆", 1, "山城实业", "董事长", "1").execute();
        // Pausing and resuming is what makes the tab read the user and last purchase again.
        c.pause().resume();
        TestSupport.idleUntil(() -> text(a, R.id.tv_name).equals("张会长二") && shown(a, R.id.txtPayLogEmpty) == View.GONE);
        assertEquals("双人火锅套餐", text(a, R.id.tv_xiafei_title));
        assertEquals("￥198", text(a, R.id.tv_xiaofei_jiage));

        String h5 = "http://admin.example/h5/#/";
        assertEquals(h5 + "my-order-detail/" + order, opens(a, R.id.rlyLastPay));
        assertEquals(h5 + "my-order", opens(a, R.id.tv_see_more));
        assertEquals(h5 + "my-order", opens(a, R.id.tv_goumai_jilu));
        assertEquals(h5 + "my-message", opens(a, R.id.tv_xiaoxi));
        assertEquals(h5 + "suggestions/1", opens(a, R.id.tv_jianyi));
        assertEquals(h5 + "my-release", opens(a, R.id.tv_fabu));
        assertEquals(h5 + "my-collection", opens(a, R.id.tv_soucang));
        assertEquals(h5 + "my-footprint", opens(a, R.id.tv_zuji));
        assertEquals(h5 + "my-exclusive-order", opens(a, R.id.tv_dingdan));
        assertEquals(h5 + "about-us", opens(a, R.id.tv_guanyu_women));
        assertTrue(opens(a, R.id.tv_guwen).endsWith("/h5/#/chat/5")); // the first consultant of service type 11
        assertEquals(".wo.TianJiaHuiYuanActivity", opens(a, R.id.tv_tjhuiyuan));
        assertEquals(".wo.ShangJiGuanLiActivity", opens(a, R.id.tv_shangji));
        assertEquals(".wo.SettingActivity", opens(a, R.id.iv_setting));
    }

    @Test
    public void nonMemberSeesThePrivilegesAndJoinOpensTheHuiTab() throws Exception {
        TestSupport.login(server, TestSupport.NON_MEMBER);
        MainActivity a = meTab(Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals("测试用户", text(a, R.id.tv_name));
        assertEquals(View.GONE, shown(a, R.id.rl_huiyuanka));
        assertEquals(View.GONE, shown(a, R.id.rl_wdxf));
        assertEquals(View.GONE, shown(a, R.id.row_mishu));
        // Three privilege pages with one dot each.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_hytq)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.ll_hytq_dot)).getChildCount());

        // the tab's view destroyed and made again: the new pager shows the privileges, with its dots
        FragmentManager fm = a.getSupportFragmentManager();
        // get throws if no WoFragment is attached.
        Fragment me = fm.getFragments().stream().filter(f -> f instanceof WoFragment).findFirst().get();
        // Detach then attach destroys and rebuilds the fragment's view while keeping the fragment;
        // commitNow applies each step at once.
        fm.beginTransaction().detach(me).commitNow();
        fm.beginTransaction().attach(me).commitNow();
        assertEquals(3, ((ViewPager) me.getView().findViewById(R.id.vp_hytq)).getAdapter().getCount());
        assertEquals(3, ((LinearLayout) me.getView().findViewById(R.id.ll_hytq_dot)).getChildCount());

        click(a.findViewById(R.id.iv_jrhy));
        // Join switches the main screen to the rb3 tab rather than starting a screen.
        assertTrue(((RadioButton) a.findViewById(R.id.rb3)).isChecked());
    }
}
