// Stand-in for PictureSelector 2.x (not served for the support library): shows a short Toast.
package com.luck.picture.lib.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastManage {
    public static void s(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
