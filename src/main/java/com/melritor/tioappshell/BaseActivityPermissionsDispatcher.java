/*
 * Runs BaseActivity.gocamera(file) only once the camera permission is held. When the permission is
 * already granted, the call goes straight through. Otherwise the request is parked in the static
 * PENDING_GOCAMERA and the system permission dialog is opened. The activity must forward its
 * permission result to onRequestPermissionsResult, which runs the parked call on grant and clears
 * it either way.
 */
package com.melritor.tioappshell;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.io.File;
import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class BaseActivityPermissionsDispatcher {
    private static final String[] PERMISSION_GOCAMERA = new String[] {"android.permission.CAMERA"};

    private static final int REQUEST_GOCAMERA = 0;

    /**
     * There is one slot for all activities, so a second check made before the result arrives
     * replaces the first request and its file.
     */
    private static GrantableRequest PENDING_GOCAMERA;

    private BaseActivityPermissionsDispatcher() {
    }

    static void gocameraWithPermissionCheck(@NonNull BaseActivity target, @NonNull File file) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOCAMERA)) {
            target.gocamera(file);
        } else {
            PENDING_GOCAMERA = new BaseActivityGocameraPermissionRequest(target, file);
            ActivityCompat.requestPermissions(target, PERMISSION_GOCAMERA, REQUEST_GOCAMERA);
        }
    }

    static void onRequestPermissionsResult(@NonNull BaseActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
        case REQUEST_GOCAMERA:
            // verifyPermissions passes only when every grant result is granted; on denial,
            // gocamera is not called.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                if (PENDING_GOCAMERA != null) {
                    PENDING_GOCAMERA.grant();
                }
            }
            // The slot is cleared on both grant and denial, so a later result can't replay an old
            // request.
            PENDING_GOCAMERA = null;
            break;
        default:
            break;
        }
    }

    private static final class BaseActivityGocameraPermissionRequest implements GrantableRequest {
        /**
         * The activity is held weakly so a pending request doesn't keep a finished activity alive.
         * If it has been collected, proceed and grant do nothing.
         */
        private final WeakReference<BaseActivity> weakTarget;

        private final File file;

        private BaseActivityGocameraPermissionRequest(BaseActivity target, File file) {
            this.weakTarget = new WeakReference<BaseActivity>(target);
            this.file = file;
        }

        @Override
        public void proceed() {
            BaseActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            // This asks again with the same request code, so the answer returns through the
            // REQUEST_GOCAMERA branch.
            ActivityCompat.requestPermissions(target, PERMISSION_GOCAMERA, REQUEST_GOCAMERA);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void grant() {
            BaseActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.gocamera(file);
        }
    }
}
