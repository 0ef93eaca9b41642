/*
 * Robolectric tests of app-wide helpers, each run against a freshly set up BaseActivity:
 * PopTipUtils' wait dialog, and PhoneUtils.callPhone waiting on the CALL_PHONE permission.
 */
package com.melritor.tioappshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShellActivityTest {
    private BaseActivity activity;

    @Before
    public void setUp() {
        // The helpers take no activity argument, so they depend on this activity being the current
        // screen.
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    /** The wait dialog opens over the current screen with its message, and closes. */
    @Test
    public void waitDialogShowsItsMessageUntilHidden() {
        PopTipUtils.showWaitDialog(-1, "正在提交...");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // prepareShowWaitDialog is true while the dialog is up and false after it is hidden.
        assertTrue(PopTipUtils.prepareShowWaitDialog);
        assertEquals("正在提交...", ((TextView) dialog.findViewById(R.id.loading_txtMsg)).getText().toString());

        PopTipUtils.hideWaitIngDialog();
        assertFalse(dialog.isShowing());
        assertFalse(PopTipUtils.prepareShowWaitDialog);
    }

    /** Calling a shop without the phone permission asks for it, and offers the call once granted. */
    @Test
    public void callWaitsForThePhonePermission() {
        PhoneUtils.callPhone("13800000000");
        // The number waits in BaseActivity.waitCallPhoneNum while the permission request is
        // pending.
        assertEquals("13800000000", BaseActivity.waitCallPhoneNum);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Cleared so that the next started activity found is the call itself.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Delivers the permission result as if the user had granted it, which should bring up the
        // call dialog.
        activity.onRequestPermissionsResult(RuntimePermissionUtils.REQUEST_CODE,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted main-thread work so the call intent has been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
    }
}
