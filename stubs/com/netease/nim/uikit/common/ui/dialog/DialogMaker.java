// Stand-in for the NetEase IM UIKit (not served): showMessage shows the message in an AlertDialog
// with an OK button.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class DialogMaker {
    public static void showMessage(Context context, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
