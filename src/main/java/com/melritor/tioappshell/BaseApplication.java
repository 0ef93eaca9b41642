package com.melritor.tioappshell;

import android.app.Application;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application of the shell: the session ident, the payment result callbacks, and a cache of
 * WebViews preloaded by URL so that H5 pages open at once.
 */
public class BaseApplication extends Application implements MyWebChromeClient.FileChooserListener {
    private static BaseApplication instance;
    private static final String KEY_OPEN_IDENT = "key_open_ident";
    /**
     * The name under which the pages reach externalJSInterface.
     */
    private static final String JS_INTERFACE_NAME = "android";

    public static String WXAPPID;
    /**
     * The app's handler of the pages' JS calls, installed in every WebView built here.
     */
    public Object externalJSInterface;

    public interface OnWxZhifuCallback {
        void wxCallback();
    }

    public interface OnZFBZhifuCallback {
        void zfbCallback();
    }

    /**
     * Set by a screen before it starts a payment; called when the payment has succeeded.
     */
    public OnWxZhifuCallback onWxZhifuCallback;
    public OnZFBZhifuCallback onZFBZhifuCallback;

    // the page in front
    public String currShowWebUrl;
    public WebView currShowWebView;

    /**
     * Preloads waiting in turn: the head is loading, MyWebViewClient starts the next one.
     */
    public List<String> loadingUrlList = new ArrayList<>();
    /**
     * Cached pages loaded again, in turn as loadingUrlList.
     */
    public List<String> recachingUrlList = new ArrayList<>();
    /**
     * WebViews built by the pages for a URL that was not preloaded.
     */
    public Map<String, WebView> url_noPreCacheWebView = new HashMap<>();
    /**
     * Sub-pages preloaded with their parent page, by parent URL: pages whose data the shell asks
     * for when shown (checkInvokeJsLoadData), and fixed pages.
     */
    public Map<String, List<String>> parentUrl_nativeLoadDataUrlList = new HashMap<>();
    public Map<String, List<String>> parentUrl_fixUrlList = new HashMap<>();
    /**
     * Pages kept cached for the life of the process.
     */
    public List<String> cachePersistentUrlList = new ArrayList<>();
    private final Map<String, WebView> url_cachedWebView = new HashMap<>();

    private String openIdent;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    //region session

    /**
     * The session ident of the logged-in user ("" when logged out); kept across restarts.
     */
    public String getOpenIdent() {
        if (openIdent == null) openIdent = LocalRWUtils.getShare().getString(KEY_OPEN_IDENT, "");
        return openIdent;
    }

    public void setOpenIdent(String openIdent) {
        this.openIdent = openIdent;
        LocalRWUtils.getShare().edit().putString(KEY_OPEN_IDENT, openIdent).commit();
    }

    /**
     * Drops the pages' cookies, and with them their session.
     */
    public static void removeCookie() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
    //endregion

    //region WebView cache

    public WebView buildWebView() {
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // images come once the page has finished (MyWebViewClient)
        settings.setLoadsImagesAutomatically(false);
        webView.setWebViewClient(new MyWebViewClient());
        if (externalJSInterface != null) webView.addJavascriptInterface(externalJSInterface, JS_INTERFACE_NAME);
        return webView;
    }

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    /**
     * The preloaded WebView of url, or null.
     */
    public WebView getSpecialCachedWebView(String url) {
        return url == null ? null : url_cachedWebView.get(url);
    }

    /**
     * Preloads urls one after the other; a URL cached before is loaded again. persistent keeps
     * them cached for good, otherwise clearCachedTempWebView lets them go.
     */
    public void cacheWebView(List<String> urls, boolean persistent) {
        for (String url : new ArrayList<>(urls)) {
            if (persistent && !cachePersistentUrlList.contains(url)) cachePersistentUrlList.add(url);
            if (loadingUrlList.contains(url) || recachingUrlList.contains(url)) continue;
            List<String> queue = url_cachedWebView.containsKey(url) ? recachingUrlList : loadingUrlList;
            if (!url_cachedWebView.containsKey(url)) url_cachedWebView.put(url, buildWebView());
            queue.add(url);
            if (queue.size() == 1) loadUrl(url_cachedWebView.get(url), url);
        }
    }

    /**
     * Lays a preloaded page out in the current web screen's hidden layer, unless it is shown
     * somewhere already.
     */
    public void renderCachedWebView(WebView webView, ViewGroup viewGroup) {
        if (viewGroup == null || webView.getParent() != null) return;
        viewGroup.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A preloaded sub-page whose data the shell asks for gets it now, through the page's loadData.
     */
    public void checkInvokeJsLoadData(WebView webView, String url) {
        for (List<String> urls : parentUrl_nativeLoadDataUrlList.values()) {
            if (urls != null && urls.contains(url)) {
                JSInterface.executeJSFunction(webView, "loadData", null);
                return;
            }
        }
    }

    /**
     * Preloads the sub-pages of the page url.
     */
    public void cacheCurrPageSubUrls(String url) {
        List<String> subUrls = new ArrayList<>();
        if (parentUrl_fixUrlList.get(url) != null) subUrls.addAll(parentUrl_fixUrlList.get(url));
        if (parentUrl_nativeLoadDataUrlList.get(url) != null) subUrls.addAll(parentUrl_nativeLoadDataUrlList.get(url));
        if (subUrls.size() > 0) cacheWebView(subUrls, false);
    }

    /**
     * Lets go of the cached WebViews of urls, except persistent ones; the queues go on with their
     * next page.
     */
    public void clearCachedTempWebView(List<String> urls) {
        String loadingHead = loadingUrlList.isEmpty() ? null : loadingUrlList.get(0);
        String recachingHead = recachingUrlList.isEmpty() ? null : recachingUrlList.get(0);
        for (String url : new ArrayList<>(urls)) {
            if (cachePersistentUrlList.contains(url)) continue;
            loadingUrlList.remove(url);
            recachingUrlList.remove(url);
            WebView webView = url_cachedWebView.remove(url);
            if (webView == null) continue;
            if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        if (!loadingUrlList.isEmpty() && !loadingUrlList.get(0).equals(loadingHead))
            loadUrl(url_cachedWebView.get(loadingUrlList.get(0)), loadingUrlList.get(0));
        if (!recachingUrlList.isEmpty() && !recachingUrlList.get(0).equals(recachingHead))
            loadUrl(url_cachedWebView.get(recachingUrlList.get(0)), recachingUrlList.get(0));
    }
    //endregion

    //region file choice

    protected MyWebChromeClient.FileChooserListener getChooseFileListenre() {
        return this;
    }

    /**
     * A page's file input: the album opens (images or videos) and the choice returns through
     * onFileChooseResult to callback.
     */
    @Override
    public void onChooseFile(final ValueCallback<Uri[]> callback, boolean video) {
        IntentAlbumUtils.getInstence().openAlbum(video, new IntentAlbumUtils.PhoteSuccess() {
            @Override
            public void setPhote(String path) {
                setFile(new File(path));
            }

            @Override
            public void setFile(File file) {
                callback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
            }

            @Override
            public void cancel() {
                callback.onReceiveValue(null);
            }
        });
    }

    /**
     * The file chosen in the album (null for none): to the page's file input waiting for it,
     * otherwise to IntentAlbumUtils' default handler of the photo or video.
     */
    public void onFileChooseResult(int requestCode, String path) {
        IntentAlbumUtils.getInstence().onResult(requestCode, path);
    }
    //endregion
}
