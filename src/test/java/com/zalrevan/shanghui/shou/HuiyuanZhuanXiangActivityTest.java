/*
 * Opens the home tab through ShouFragmentTest.openHome, taps its member-exclusive entry and builds
 * that screen from the intent the tap started. The test checks the booking rows that scroll as a
 * marquee, then taps each tile and checks which screen and extras it starts. With no setUp, the
 * test itself starts the server and stores the home activity in a field, because tearDown needs
 * both to idle the looper, reset the guide flag and stop the server.
 */
package com.zalrevan.shanghui.shou;

import static com.zalrevan.shanghui.shou.SearchActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.other.AirportPrivilegeActivity;
import com.zalrevan.shanghui.other.FinancialActivity;
import com.zalrevan.shanghui.other.ImmigrantVisaActivity;
import com.zalrevan.shanghui.util.MyShare;
import com.zalrevan.stubserver.StubServer;
import com.melritor.tioappshell.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Member exclusives, opened from the home tab: the bookings scroll as a marquee and each tile opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class HuiyuanZhuanXiangActivityTest {
    private StubServer server;
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        // Lets anything still queued on the main looper run before the server is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        // Puts the guide flag back to false through the home activity's MyShare.
        MyShare.Companion.get(main).putBoolean(MainActivity.SHARE_GUIDE_ACTION, false);
        server.stop();
    }

    /**
     * Waits with peek until a start is recorded, then consumes it with getNext, so each call
     * returns only the intent its own tile started and not one left by an earlier tile.
     */
    private Intent open(HuiyuanZhuanXiangActivity screen, int tile) throws InterruptedException {
        click(screen.findViewById(tile));
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void bookingsScrollAndTilesOpenTheirScreens() throws Exception {
        server = TestSupport.startServer();
        // openHome fills this one-element array with the MainActivity it creates, which the test
        // and tearDown both need.
        MainActivity[] holder = new MainActivity[1];
        ShouFragment home = ShouFragmentTest.openHome(server, holder);
        main = holder[0];
        click(home.getView().findViewById(R.id.tv_huiyuan_zhuanxiang));
        HuiyuanZhuanXiangActivity screen = Robolectric.buildActivity(HuiyuanZhuanXiangActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        LinearLayout bookings = screen.findViewById(R.id.llyInformation);
        // Two booking rows come from the stub server; the first one's name and masked phone are
        // then checked.
        TestSupport.idleUntil(() -> bookings.getChildCount() == 2);
        View first = bookings.getChildAt(0);
        assertEquals("王女士", ((TextView) first.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("139****0003", ((TextView) first.findViewById(R.id.tv_phone)).getText().toString());
        // With two rows, the first moving to the end puts it at index 1, which the next line
        // checks.
        TestSupport.idleUntil(() -> bookings.getChildAt(0) != first); // a row's height scrolled: it goes to the end
        assertEquals(first, bookings.getChildAt(1));

        Intent hotels = open(screen, R.id.iv_jdzk);
        assertEquals(ShangPuListActivity.class.getName(), name(hotels));
        // The default 0 makes a missing shop type fail as well as a wrong one.
        assertEquals(5, hotels.getIntExtra("intentkey_shopTypeId", 0));
        assertEquals(AirportPrivilegeActivity.class.getName(), name(open(screen, R.id.iv_jctq)));
        Intent exam = open(screen, R.id.iv_tjfw);
        assertEquals(WebActivity.class.getName(), name(exam));
        assertTrue(exam.getStringExtra(WebActivity.key_url).endsWith("medical-examination-appointment?usertype=1"));
        assertEquals(JiSongJiFuWuActivity.class.getName(), name(open(screen, R.id.iv_jjfw)));
        assertEquals(FinancialActivity.class.getName(), name(open(screen, R.id.iv_syjr)));
        assertEquals(HaoCheZhuanSiActivity.class.getName(), name(open(screen, R.id.iv_hczs)));
        assertEquals(ImmigrantVisaActivity.class.getName(), name(open(screen, R.id.iv_ymqz)));
        assertEquals(ZaixianGuwenActivity.class.getName(), name(open(screen, R.id.iv_qygw)));
    }
}
