package com.melritor.tioappshell;

import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.List;

/**
 * The native side of the bridge to the H5 pages. The names of the page's JS callbacks are kept
 * here when the page hands them over (payment, image and video upload); executeJSFunction answers
 * through them, e.g. with [0, url] on success or [-1, reason] on failure or cancel.
 */
public class JSInterface {
    public static String paymentJsCallback;
    public static String uploadSelectedImgJsCallback;
    public static String uploadSelectedVedioJsCallback;
    /**
     * The upload type the page asked for with its image choice, passed on to the upload.
     */
    public static String uploadSelectedImgType;

    /**
     * Calls the page's function fnName with args (null for none), each written as a JSON value.
     * Does nothing without a WebView or a function name. Safe from any thread.
     */
    public static void executeJSFunction(final WebView webView, String fnName, List<Object> args) {
        if (webView == null || TextUtils.isEmpty(fnName)) return;
        StringBuilder js = new StringBuilder(fnName).append('(');
        Gson gson = new Gson();
        for (int i = 0; args != null && i < args.size(); i++) {
            if (i > 0) js.append(',');
            js.append(gson.toJson(args.get(i)));
        }
        final String script = js.append(')').toString();
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
