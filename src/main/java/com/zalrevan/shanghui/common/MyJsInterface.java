package com.zalrevan.shanghui.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.IntentAlbumUtils;
import com.melritor.tioappshell.JSInterface;
import com.melritor.tioappshell.PageUtils;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.wo.LoginActivity;

/**
 * What the H5 pages call on the app (BaseApplication.externalJSInterface). With a request the page
 * hands over the name of its JS function that gets the answer: [0, url or message] on success,
 * [-1, reason] on failure or cancel. Page calls arrive off the main thread and are run on it.
 */
public class MyJsInterface extends JSInterface {
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * Drops the session and opens the login screen.
     */
    @JavascriptInterface
    public void logout() {
        main.post(() -> {
            MyApplication.getInstance().setOpenIdent("");
            MyApplication.removeCookie();
            MyApplication.getInstance().setServerData_user(null);
            PageUtils.startActivity(LoginActivity.class, null);
        });
    }

    /**
     * Lets the user pick an image, which is uploaded as type; the page's callback gets its url.
     */
    @JavascriptInterface
    public void uploadSelectedImg(String type, String callback) {
        uploadSelectedImgType = type;
        uploadSelectedImgJsCallback = callback;
        main.post(() -> IntentAlbumUtils.getInstence().openAlbum(false, null));
    }

    /**
     * Lets the user pick a video, which is uploaded; the page's callback gets its url.
     */
    @JavascriptInterface
    public void uploadSelectedVedio(String callback) {
        uploadSelectedVedioJsCallback = callback;
        main.post(() -> IntentAlbumUtils.getInstence().openAlbum(true, null));
    }

    /**
     * Pays the page's Alipay order string; the page's callback gets the result.
     */
    @JavascriptInterface
    public void alipay(String payStr, String callback) {
        paymentJsCallback = callback;
        main.post(() -> {
            // the result goes to the page, not to a screen that paid before
            BaseApplication.getInstance().onZFBZhifuCallback = null;
            PageUtils.startActivity(AlipayUser.class, new Intent().putExtra("payStr", payStr));
        });
    }
}
