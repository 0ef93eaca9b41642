/*
 * Checks ShouFragment as MainActivity shows it. openHome logs in a member, builds MainActivity,
 * drains the looper and every activity it started by itself, then returns the ShouFragment from
 * the fragment manager. The test sets a fixed location and grants location permission before
 * opening, then follows the city, the banner dots, the banner targets and the member-exclusive
 * entry. tearDown clears the location property, idles the looper and writes
 * MainActivity.SHARE_GUIDE_ACTION back to false through MyShare before stopping the server.
 */
package com.zalrevan.shanghui.shou;

import static com.zalrevan.shanghui.shou.SearchActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.util.MyShare;
import com.zalrevan.stubserver.StubServer;
import com.melritor.tioappshell.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The home tab: the banners load and page, a banner opens its target by type, the city follows the location. */
@RunWith(RobolectricTestRunner.class)
public class ShouFragmentTest {
    private StubServer server;
    /**
     * Held so tearDown can reach the activity's preferences; set from the array that openHome
     * fills.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("baidu.location");
        shadowOf(Looper.getMainLooper()).idle();
        MyShare.Companion.get(main).putBoolean(MainActivity.SHARE_GUIDE_ACTION, false);
        server.stop();
    }

    /** The home tab as MainActivity shows it first, what it started on its own put aside. */
    static ShouFragment openHome(StubServer server, MainActivity[] main) throws Exception {
        TestSupport.login(server, TestSupport.MEMBER);
        // main is a one-element array so the caller gets the activity as well as the returned
        // fragment.
        main[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main[0]).getNextStartedActivity() != null) ;
        for (Fragment f : main[0].getSupportFragmentManager().getFragments()) if (f instanceof ShouFragment) return (ShouFragment) f;
        // Reached only when no fragment in the manager is a ShouFragment.
        throw new AssertionError("no home tab");
    }

    private static boolean dotOn(ShouFragment home, int i) {
        // A dot is on when its ImageView was drawn from roll_dot_on; the dots sit in llRollDot in
        // banner order.
        return shadowOf(((ImageView) home.llRollDot.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.mipmap.roll_dot_on;
    }

    @Test
    public void bannersPageOpenTheirTargetsAndTheCityFollowsTheLocation() throws Exception {
        // The third field, 重庆市, is the city that tvCity and getCurCity are expected to show.
        System.setProperty("baidu.location", "29.56,106.58,重庆市,重庆市渝中区");
        // the user let the app locate earlier: on a first start the fix arrives once the home tab is there
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        MainActivity[] holder = new MainActivity[1];
        ShouFragment home = openHome(server, holder);
        main = holder[0];
        TestSupport.idleUntil(() -> "重庆市".equals(home.tvCity.getText().toString()));
        assertEquals("重庆市", MyApplication.getInstance().getCurCity());

        TestSupport.idleUntil(() -> home.vpRoll.getAdapter() != null && home.llRollDot.getChildCount() == 2);
        assertTrue(dotOn(home, 0) && !dotOn(home, 1));
        TestSupport.idleUntil(() -> home.vpRoll.getCurrentItem() == 1); // 2 s later
        // Page 0 lit dot 0; after the automatic move to page 1, dot 1 is lit and dot 0 is not.
        assertTrue(!dotOn(home, 0) && dotOn(home, 1));

        home.ada_shouyeRoll.views.get(0).performClick(); // an announcement
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://admin.portal.example/h5/#/business-announcement/1", page.getStringExtra(WebActivity.key_url));
        // The two banners open different screens, a WebActivity page and ShopDetailActivity for
        // shop 1, because the target follows each banner's type.
        home.ada_shouyeRoll.views.get(1).performClick(); // a shop
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The extra is read by its literal key, which must match
        // ShopDetailActivity.intentkey_shopId.
        assertEquals(1, shop.getIntExtra("intentkey_shopId", 0));

        // click comes from SearchActivityTest and idles the main looper after the tap.
        click(home.getView().findViewById(R.id.tv_huiyuan_zhuanxiang));
        assertEquals(HuiyuanZhuanXiangActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
