// Stand-in for the NetEase IM UIKit (not served): request() asks for the permissions through
// ActivityCompat (request code 100). The app marks no method to receive MPermission's results, so
// onRequestPermissionsResult has no one to pass them on to.
package com.netease.nim.uikit.support.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class MPermission {
    private static final int REQUEST_CODE = 100;

    private final Activity activity;
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
