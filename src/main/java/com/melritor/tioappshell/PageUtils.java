package com.melritor.tioappshell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts screens from the current activity (BaseActivity.currAct), so callers need no context.
 * The flags and extras of the intent passed in are kept.
 */
public class PageUtils {

    public static void startActivity(Class<?> cls, Intent intent) {
        Context context = BaseActivity.currAct != null ? BaseActivity.currAct : BaseApplication.getInstance();
        if (intent == null) intent = new Intent();
        intent.setClass(context, cls);
        // Outside an activity Android needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The result comes back to the current activity's onActivityResult.
     */
    public static void startActivityForResult(Class<?> cls, Intent intent, int requestCode) {
        Activity activity = BaseActivity.currAct;
        if (intent == null) intent = new Intent();
        intent.setClass(activity, cls);
        activity.startActivityForResult(intent, requestCode);
    }
}
