/*
 * Drives MainActivity against a local stub server. Each test gets a fresh server and, where it
 * needs a session, logs a member in through TestSupport before building the activity. Answers
 * arrive on the main looper, so tests idle or poll it before asserting. Dialogs are found through
 * Robolectric's record of shown dialogs, started screens through the activity shadow's queue of
 * started intents, and the process exit through a temporary SecurityManager.
 */
package com.zalrevan.shanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrevan.shanghui.dialog.ConfirmDialog;
import com.zalrevan.shanghui.dialog.GuideDialog;
import com.zalrevan.shanghui.dialog.WelcomeDialog;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.wo.LoginActivity;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A fresh server for each test, started in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * True only when a recorded dialog of the type, or of a subclass, is still showing, so
     * dismissed dialogs do not count.
     */
    private static boolean shown(Class<?> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return true;
        return false;
    }

    /** Tabs switch and keep their fragments; welcome on each start, guide once; the update offer; the unread dot. */
    @Test
    public void tabsDialogsVersionAndUnreadCount() throws Exception {
        TestSupport.login(server, TestSupport.MEMBER);
        // Removing the guide key makes this run a first start, so the guide shows. The second
        // start at the end expects no guide, so showing it must store the key again.
        com.zalrevan.shanghui.util.MyShare.Companion.get(MyApplication.getInstance()).remove(MainActivity.SHARE_GUIDE_ACTION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(WelcomeDialog.class));
        assertTrue(shown(GuideDialog.class));
        // The version check is answered asynchronously, so the test polls until the update dialog
        // appears.
        TestSupport.idleUntil(() -> shown(ConfirmDialog.class));
        ConfirmDialog update = null;
        // If more than one ConfirmDialog was shown, the last one in the record is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ConfirmDialog) update = (ConfirmDialog) d;
        assertEquals("检测到新版本", ((TextView) update.findViewById(R.id.confirm_txtTitle)).getText().toString());
        // A visible cancel button marks an update that is not forced; the forced case is checked
        // in its own test.
        assertEquals(View.VISIBLE, update.findViewById(R.id.confirm_btnCancel).getVisibility());
        // The permission is granted before the tap so that confirming leads straight to a
        // DownloadManager request, which is then read back as request 0.
        shadowOf(main.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        update.findViewById(R.id.confirm_btnConfirm).performClick(); // the update downloads from the download server
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://www.download-server.example/uploads/app/shanghui-38.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // The unread dot depends on a server answer, so the test waits for it instead of checking
        // once.
        TestSupport.idleUntil(() -> main.findViewById(R.id.imgMessageDot).getVisibility() == View.VISIBLE);

        // The fragment list is taken before switching tabs, so the same objects can be compared
        // afterwards.
        List<android.support.v4.app.Fragment> before = main.getSupportFragmentManager().getFragments();
        ((RadioButton) main.findViewById(R.id.rb3)).setChecked(true);
        ((RadioButton) main.findViewById(R.id.rb0)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<android.support.v4.app.Fragment> after = main.getSupportFragmentManager().getFragments();
        // Going from rb0 to rb3 and back gives two fragments, with the first one reused rather
        // than replaced, and both must not be visible at once.
        assertEquals(2, after.size());
        assertTrue(after.contains(before.get(0)));
        assertFalse(after.get(1).isVisible() && after.get(0).isVisible());

        // Clearing the dialog record means shown() only sees the dialogs from the second start.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shown(WelcomeDialog.class));
        assertFalse(shown(GuideDialog.class));
    }

    /** A new "page" extra switches the tab (onNewIntent reads the new intent). */
    @Test
    public void newIntentPageSwitchesTab() throws Exception {
        TestSupport.login(server, TestSupport.MEMBER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The extra value 4 is expected to check rb3.
        controller.newIntent(new Intent().putExtra("page", 4));
        assertTrue(((RadioButton) controller.get().findViewById(R.id.rb3)).isChecked());
    }

    /** A forced update can't be dismissed: no cancel button, not cancelable, and a tap on its title leaves it up. */
    @Test
    public void forcedUpdateCannotBeDismissed() {
        // The activity is not set up; it serves only as the dialog's context, so no server or
        // login is needed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        // The final true makes this the forced form of the update dialog.
        ConfirmDialog dialog = new ConfirmDialog(activity, "检测到新版本", "log", "更新", "取消", true);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_btnCancel).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_txtTitle).performClick();
        assertTrue(dialog.isShowing());
    }

    /** Code 403 ends the session and opens login once, however many calls get it. */
    @Test
    public void a403EndsTheSessionOnce() throws Exception {
        TestSupport.login(server, TestSupport.MEMBER);
        // An ident the server does not accept makes its calls answer with code 403.
        MyApplication.getInstance().setOpenIdent("expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> BaseCallback._403GoLogin);
        // The short sleep and extra idle let any other calls that also got 403 finish, so the
        // login count below includes them.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", MyApplication.getInstance().getOpenIdent());
        assertEquals(null, MyApplication.getInstance().getServerData_user());
        int logins = 0;
        // All queued started intents are drained, counting those aimed at LoginActivity.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())) logins++;
        assertEquals(1, logins);
    }

    /** Back once warns; a second back within 2 s finishes every screen and ends the process. */
    @Test
    public void backTwiceLeaves() throws Exception {
        TestSupport.login(server, TestSupport.MEMBER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertEquals("连续点击两次返回按钮，可退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws, so System.exit(0) becomes a catchable exception instead of ending the
        // test JVM. The empty checkPermission allows every other check, and the previous manager
        // is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            main.onBackPressed();
            // This is reached only if the second back press did not try to exit.
            throw new AssertionError("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The activity must already be finishing when the exit is attempted.
        assertTrue(main.isFinishing());
    }
}
