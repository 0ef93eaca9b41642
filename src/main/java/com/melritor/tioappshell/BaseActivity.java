package com.melritor.tioappshell;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

/**
 * Base of the shell's screens. currAct is the activity in front (the context of PageUtils,
 * PopTipUtils and the app's dialogs).
 */
public class BaseActivity extends AppCompatActivity {
    public static Activity currAct;
    /**
     * A number PhoneUtils.callPhone could not dial yet: it waits for the CALL_PHONE permission.
     */
    public static String waitCallPhoneNum;
    public static final int REQUEST_CODE_CAMERA = 157;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currAct = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        currAct = this;
    }

    /**
     * Takes a photo into file; runs once the camera permission is held
     * (BaseActivityPermissionsDispatcher). The result returns under REQUEST_CODE_CAMERA.
     */
    void gocamera(File file) {
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
        // the call that waited for the permission is offered again
        if (requestCode == RuntimePermissionUtils.REQUEST_CODE && waitCallPhoneNum != null
                && RuntimePermissionUtils.grantPermission(Manifest.permission.CALL_PHONE)) {
            String phone = waitCallPhoneNum;
            waitCallPhoneNum = null;
            PhoneUtils.callPhone(phone);
        }
    }
}
