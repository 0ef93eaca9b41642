package com.zalrevan.shanghui.hui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.melritor.tioappshell.WebActivity;
import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.other.AirportPrivilegeActivity;
import com.zalrevan.shanghui.other.SalonActivity;
import com.zalrevan.shanghui.shou.HuiyuanHuhuiActivity;
import com.zalrevan.shanghui.shou.ShangPuListActivity;
import com.zalrevan.shanghui.util.MyShare;
import com.zalrevan.stubserver.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Hui tab (tab 3 of MainActivity): members' tiles open their screens, non-members' open the privilege pages. */
@RunWith(RobolectricTestRunner.class)
public class HuiFragmentTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        // MyShare keeps one preferences object for the process: the guide "shown once" goes back for later tests
        MyShare.Companion.get(main).putBoolean(MainActivity.SHARE_GUIDE_ACTION, false);
        server.stop();
    }

    private HuiFragment openTab(String phone) throws Exception {
        TestSupport.login(server, phone);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb3)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ; // what the tabs started on their own
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HuiFragment && f.isVisible()) return (HuiFragment) f;
        }
        throw new AssertionError("the Hui tab is not shown");
    }

    /** Taps a view and returns the screen it opens, once the server has answered where it asks. */
    private Intent open(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        view.performClick();
        TestSupport.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void memberTilesOpenTheirScreens() throws Exception {
        HuiFragment hui = openTab(TestSupport.MEMBER);
        View root = hui.getView();
        assertEquals(View.GONE, root.findViewById(R.id.rl_jrhy).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.hui_txtHint).getVisibility());

        assertEquals(HuiyuanHuhuiActivity.class.getName(), screen(open(root.findViewById(R.id.iv_hyhh))));
        Intent hotels = open(root.findViewById(R.id.iv_jdzk));
        assertEquals(ShangPuListActivity.class.getName(), screen(hotels));
        assertEquals(5, hotels.getIntExtra("intentkey_shopTypeId", 0));
        assertEquals("酒店特权", hotels.getStringExtra("intentkey_shopTypeName"));
        // the airport form opens once the server allows it (no booking yet: 201)
        assertEquals(AirportPrivilegeActivity.class.getName(), screen(open(root.findViewById(R.id.iv_jctq))));
        // the health exam page is told the member's type
        Intent health = open(root.findViewById(R.id.iv_tjfw));
        assertEquals(WebActivity.class.getName(), screen(health));
        assertTrue(health.getStringExtra(WebActivity.key_url).endsWith("medical-examination-appointment?usertype=1"));
        assertFalse(hui.huiyuanTequanPopupWindow.isShowing());
    }

    @Test
    public void nonMemberTilesOpenThePrivilegePages() throws Exception {
        HuiFragment hui = openTab(TestSupport.NON_MEMBER);
        View root = hui.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_jrhy).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.hui_txtHint).getVisibility());

        // 名流家宴, the third tile, is the popup's last page; its picture opens the salons
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.iv_gdsl).performClick();
        HuiyuanTequanPopupWindow pop = hui.huiyuanTequanPopupWindow;
        assertTrue(pop.isShowing());
        assertEquals(11, pop.vpGallery.getCurrentItem());
        assertEquals("12", pop.tvCurrPage.getText().toString());
        assertEquals(SalonActivity.class.getName(), screen(open(page(pop.vpGallery, R.mipmap.p12_02))));
        assertFalse(pop.isShowing());

        // 贵宾机场礼遇, page 5: with no booking the server answers 201 and the form opens
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.iv_jctq).performClick();
        assertEquals("5", pop.tvCurrPage.getText().toString());
        assertEquals(AirportPrivilegeActivity.class.getName(), screen(open(page(pop.vpGallery, R.mipmap.p05_02))));

        // a tap beside the pages only closes them
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.iv_mrsj).performClick();
        pop.rlGallery.performClick();
        assertFalse(pop.isShowing());
        assertEquals(null, shadowOf(main).peekNextStartedActivity());

        assertEquals(GouMainQuanYiActivity.class.getName(), screen(open(root.findViewById(R.id.rl_jrhy))));
    }

    /** The page of the pager that shows the picture resId, once the popup has been laid out. */
    private static View page(ViewPager pager, int resId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView v = (ImageView) pager.getChildAt(i);
            if (shadowOf(v.getDrawable()).getCreatedFromResId() == resId) return v;
        }
        throw new AssertionError("page not laid out");
    }
}
