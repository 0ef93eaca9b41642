/*
 * Static connectivity checks that read the active network from the ConnectivityManager of
 * BaseApplication's instance.
 */
package com.melritor.tioappshell;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * 检查网络状态
     */
    public static boolean isConnected() {
        try {
            ConnectivityManager con = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean connected = false;
            // No active network counts as not connected.
            NetworkInfo activeNetworkInfo = con.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                connected = con.getActiveNetworkInfo().isConnected();
            }
            return connected;
        } catch (Exception e) {
            // Any failure while querying is logged and reported as not connected.
            LogUtils.ex(e);
        }
        return false;
    }

    public static boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the network type is checked, not whether it is connected, and a failure here
        // propagates to the caller because there is no try block.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

}
