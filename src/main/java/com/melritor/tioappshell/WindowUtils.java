package com.melritor.tioappshell;

import android.content.res.Resources;

public class WindowUtils {
    /**
     * dp to px with the display density, rounded to the nearest pixel.
     */
    public static int dip2px(float dp) {
        Resources res = BaseApplication.getInstance() != null ? BaseApplication.getInstance().getResources() : Resources.getSystem();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }
}
