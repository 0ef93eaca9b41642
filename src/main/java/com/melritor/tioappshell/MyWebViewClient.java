/*
 * Tracks page loads in a WebView: it stores a load-finished flag in the view's tag under
 * R.id.webViewLoadFinish and reports load and error state to a static listener list shared by all
 * instances. onPageStarted clears that flag and presets the error flag from connectivity,
 * onReceivedError sets it only for main-frame failures, and onPageFinished adds a title check and
 * then reports the final error state. After a finish it also advances two URL queues held by
 * BaseApplication, loading the next queued URL into its cached WebView, so each queue is worked
 * through one page at a time.
 */
package com.melritor.tioappshell;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class MyWebViewClient extends WebViewClient {

    public interface OnNotifyWebState {
        void onWebIfErr(String url, boolean isLoadError);

        void onWebLoadState(String url, boolean isLoadFinish);
    }

    /**
     * addOnNotifyWebState appends without checking for duplicates, so a listener added twice is
     * called twice.
     */
    static List<OnNotifyWebState> onNotifyWebStateList = new ArrayList<>();

    /**
     * onPageStarted resets this flag for each load, so it describes the current page only.
     */
    boolean webErr = false;

    public void setWebErr(boolean webErr) {
        this.webErr = webErr;
    }

    public void notifyWebErrState(String url) {
        for (int i = 0; i < onNotifyWebStateList.size(); i++) {
            onNotifyWebStateList.get(i).onWebIfErr(url, webErr);
        }
    }

    public void notifyWebLoadState(String url, boolean isLoadFinish) {
        for (int i = 0; i < onNotifyWebStateList.size(); i++) {
            onNotifyWebStateList.get(i).onWebLoadState(url, isLoadFinish);
        }
    }

    public static void addOnNotifyWebState(OnNotifyWebState onNotifyWebState) {
        onNotifyWebStateList.add(onNotifyWebState);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        view.setTag(R.id.webViewLoadFinish, false);
        notifyWebLoadState(url, false);
        // 未联网时初始即视为出错
        setWebErr(!NetUtils.isConnected());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            super.onPageFinished(view, url);

            view.setTag(R.id.webViewLoadFinish, true);
            notifyWebLoadState(url, true);

            // 标题包含error时视为加载出错
            String webTile = view.getTitle();
            // The match is case-sensitive: a title containing "Error" does not count.
            if (!TextUtils.isEmpty(webTile) && webTile.contains("error")) {
                setWebErr(true);
            }
            // Error listeners hear about every finished load, with the flag coming from
            // onPageStarted, onReceivedError or the title check above.
            notifyWebErrState(url);

            view.getSettings().setLoadsImagesAutomatically(true);

            // 预缓存页面加载完成后渲染，并继续加载下一个待缓存的页面
            if(BaseApplication.getInstance().loadingUrlList.contains(url)){
                BaseApplication.getInstance().renderCachedWebView(view, BaseWebActivity.renderCacheWebViewViewGroup);
                // The finished URL leaves the queue before the head is read, so get(0) is the next
                // page still waiting.
                BaseApplication.getInstance().loadingUrlList.remove(url);

                if (BaseApplication.getInstance().loadingUrlList.size() > 0) {
                    String loadUrl = BaseApplication.getInstance().loadingUrlList.get(0);
                    WebView cachedWebView = BaseApplication.getInstance().getSpecialCachedWebView(loadUrl);
                    if (cachedWebView != null) {
                        BaseApplication.getInstance().loadUrl(cachedWebView, loadUrl);
                    }
                }
            }

            // 重新缓存完成，继续加载下一个待重新缓存的页面
            if (BaseApplication.getInstance().recachingUrlList.contains(url)) {
                // Same step as the preload queue above: remove the finished URL, then start the
                // new head of the queue in its cached WebView.
                BaseApplication.getInstance().recachingUrlList.remove(url);

                if (BaseApplication.getInstance().recachingUrlList.size() > 0) {
                    String reLoadUrl = BaseApplication.getInstance().recachingUrlList.get(0);
                    WebView recachingWebView = BaseApplication.getInstance().getSpecialCachedWebView(reLoadUrl);
                    if (recachingWebView != null) {
                        BaseApplication.getInstance().loadUrl(recachingWebView, reLoadUrl);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // 只有主页面加载失败才算出错,图片、脚本等子资源失败不影响页面
        if (!request.isForMainFrame()) return;
        setWebErr(true);
        // A failed page load is reported as finished, both in the tag and to listeners.
        view.setTag(R.id.webViewLoadFinish, true);
        notifyWebLoadState(view.getUrl(), true);
    }
}
