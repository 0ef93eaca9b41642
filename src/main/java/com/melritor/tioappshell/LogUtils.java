package com.melritor.tioappshell;

import android.util.Log;

/**
 * Log output of the shell: caught exceptions and verbose traces.
 */
public class LogUtils {
    private static final String TAG = "tioappshell";

    public static void ex(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
