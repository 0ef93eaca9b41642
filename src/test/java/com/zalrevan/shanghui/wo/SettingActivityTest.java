/*
 * Checks the settings screen against a fresh stub server with a member logged in for each test. It
 * checks that the push switch writes the "ispush" shared preference, changes its drawable's colour
 * and keeps that state on a new screen, and that clearing the cache shows a toast. It also checks
 * the update entry opens a market link, the profile entry opens WebActivity on the user's pk_id
 * and logging out clears the user and open ident and starts LoginActivity. The static click helper
 * is shared by the other tests in this package.
 */
package com.zalrevan.shanghui.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melritor.tioappshell.LocalRWUtils;
import com.melritor.tioappshell.WebActivity;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.stubserver.StubServer;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Settings: push on and off, clear cache, update, profile, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private StubServer server;
    /**
     * Kept so the profile URL can be built from this user's pk_id.
     */
    private ServerData_user user;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        user = TestSupport.login(server, TestSupport.MEMBER);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * ButterKnife takes one click per main-looper turn. A click an earlier test left without its
     * turn keeps the gate shut (the looper is reset between tests): it is opened first.
     */
    static void click(View v) throws ReflectiveOperationException {
        // The gate is a static field, hence set(null, ...). If the field is not found,
        // getDeclaredField throws NoSuchFieldException, which click passes on as a
        // ReflectiveOperationException.
        Field gate = DebouncingOnClickListener.class.getDeclaredField("enabled");
        gate.setAccessible(true);
        gate.set(null, true);
        v.performClick();
        // Runs what the click posted, including ButterKnife's re-opening of the gate, so callers
        // can assert on its effects at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int switchColor(TextView push) {
        // Index 2 is the right-hand compound drawable (left, top, right, bottom). The cast throws
        // if that drawable is not a GradientDrawable.
        return ((GradientDrawable) push.getCompoundDrawables()[2]).getColor().getDefaultColor();
    }

    @Test
    public void pushSwitchIsKeptAndEntriesOpenTheirPages() throws Exception {
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity a = c.get();
        TextView push = a.findViewById(R.id.txt_tongzhi);
        int on = switchColor(push);
        click(push);
        // Default true: this passes only if false was actually stored, not if the key is missing.
        assertFalse(LocalRWUtils.getShare().getBoolean("ispush", true));
        int off = switchColor(push);
        // The two states are compared with each other, not with fixed colours.
        assertTrue(on != off);
        // The first screen is destroyed so the next one can only learn the state from the stored
        // preference.
        c.pause().stop().destroy();
        // the state is kept: a new settings screen shows push off, and turns it back on
        a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        push = a.findViewById(R.id.txt_tongzhi);
        assertEquals(off, switchColor(push));
        click(push);
        assertEquals(on, switchColor(push));
        // Default false, so only a stored true passes.
        assertTrue(LocalRWUtils.getShare().getBoolean("ispush", false));

        click(a.findViewById(R.id.txt_cache));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        click(a.findViewById(R.id.gengxin));
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // was started after it.
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.zalrevan.shanghui", market.getDataString());

        click(a.findViewById(R.id.txt_setting));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://admin.shop.example/h5/#/user/" + user.getUser_msg().getPk_id(), web.getStringExtra(WebActivity.key_url));

        click(a.findViewById(R.id.txt_tuichu));
        // Logout finishes asynchronously; the test waits until the application's user is gone
        // before reading the rest.
        TestSupport.idleUntil(() -> MyApplication.getInstance().getServerData_user() == null);
        assertEquals("", MyApplication.getInstance().getOpenIdent());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
