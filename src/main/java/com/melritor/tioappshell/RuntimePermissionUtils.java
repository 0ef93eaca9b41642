package com.melritor.tioappshell;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Run-time permissions. The answer arrives in the activity's onRequestPermissionsResult under
 * REQUEST_CODE (BaseActivity handles it).
 */
public class RuntimePermissionUtils {
    public static final int REQUEST_CODE = 201;

    public static boolean grantPermission(String permission) {
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not held yet. permissions maps each permission to what it is for
     * (e.g. "打电话"); for one the user refused before, a toast says why it is needed.
     */
    public static void verifyRuntimePermissions(Activity activity, HashMap<String, String> permissions) {
        List<String> missing = new ArrayList<>();
        for (Map.Entry<String, String> entry : permissions.entrySet()) {
            if (grantPermission(entry.getKey())) continue;
            missing.add(entry.getKey());
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, entry.getKey()))
                PopTipUtils.showToast("需要" + entry.getValue() + "的权限，请允许");
        }
        if (missing.size() > 0)
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }
}
