package com.zalrevan.shanghui.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melritor.tioappshell.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. activityStack holds every live screen, oldest first, so that leaving
 * the app (back on the first screen, login) can close them all.
 */
public class MyBaseActivity extends BaseActivity {

    public static List<Activity> activityStack = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityStack.add(this);
    }

    @Override
    protected void onDestroy() {
        activityStack.remove(this);
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard.
     */
    public void closeInputMethod() {
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
