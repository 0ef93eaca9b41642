/*
 * Shows one URL in a WebView that is either taken from BaseApplication's cache of pre-built views
 * or built and loaded on the spot, then attached to this page's frame. Load and error
 * notifications from MyWebViewClient drive the retry page and the shared wait dialog, while
 * MyWebChromeClient handles fullscreen switches and file choosing. The page publishes its URL and
 * view in BaseApplication's currShowWebUrl and currShowWebView and in the static instance read by
 * getWebView. finish releases the views held for this URL and its subpages, and album picks come
 * back through onActivityResult to BaseApplication.
 */
package com.melritor.tioappshell;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class WebActivity extends BaseWebActivity {
    private static WebActivity instance;
    public static final String key_url = "key_url";
    private MyWebChromeClient webChromeClient;
    private String url = "";
    private boolean isRestart;

    public WebView webView;
    FrameLayout framelayout;
    RelativeLayout rl_webview_err_page_retry, rl_loading;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate; only the isShowPPT extra switches to
        // landscape with a fullscreen, title-less window.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("isShowPPT", false)) {
            // requestWindowFeature must run before setContentView, or Android throws, so this
            // block stays above it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_web);
        framelayout = (FrameLayout) findViewById(R.id.framelayout);
        rl_webview_err_page_retry = (RelativeLayout) findViewById(R.id.rl_webview_err_page_retry);
        // The retry page reloads the web view, whose field is assigned later in onCreate; a failed
        // reload is only logged.
        rl_webview_err_page_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    webView.reload();
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });

        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        rl_loading.setVisibility(View.GONE);

        try {
            // A recreated page reads its URL back from the saved state, since the extra is gone.
            url = savedInstanceState != null ? savedInstanceState.getString(key_url) : getIntent().getStringExtra(key_url);
            // With the extra removed from this intent, a recreated page gets its URL only from the
            // state saved in onSaveInstanceState.
            getIntent().removeExtra(key_url);
            // 添加全局变量，用于全局统计当前展示的URL
            BaseApplication.getInstance().currShowWebUrl = url;
            // On a first creation webView is not assigned yet at this point; onResume registers
            // the URL and view again.
            BaseApplication.getInstance().currShowWebView = webView;

            // The listener is registered statically with MyWebViewClient and captures this page's
            // url and views.
            MyWebViewClient.addOnNotifyWebState(new MyWebViewClient.OnNotifyWebState() {
                // 重要小提示：此委托方法不仅仅处理当前页的加载状态通知，也处理所有加载独立Webview实例的子网页的状态
                @Override
                public void onWebLoadState(String theurl, boolean loadFinish) {
                    // While the loading overlay is visible, only a finished load matters. For
                    // other URLs, loads start and end the shared wait dialog. The
                    // prepareShowWaitDialog guard keeps it from being shown or hidden twice.
                    // theurl is null for a failed page that never got a URL.
                    if (rl_loading.getVisibility() == View.VISIBLE) {
                        if (loadFinish)
                            rl_loading.setVisibility(View.GONE);
                    } else if (!TextUtils.equals(theurl, url)) {
                        if (loadFinish) {
                            if (PopTipUtils.prepareShowWaitDialog) PopTipUtils.hideWaitIngDialog();
                        } else {
                            if (!PopTipUtils.prepareShowWaitDialog) PopTipUtils.showWaitDialog(-1);
                        }
                    }
                }

                // 重要小提示：此委托方法不仅仅处理当前页的加载异常通知，也处理所有加载独立Webview实例的子网页的状态
                @Override
                public void onWebIfErr(String theurl, boolean webErr) {
                    // Any error notification, for any URL, hides a pending wait dialog; only this
                    // page's URL touches the retry page.
                    if (PopTipUtils.prepareShowWaitDialog) PopTipUtils.hideWaitIngDialog();
                    if (!TextUtils.isEmpty(theurl) && theurl.equals(url)) {
                        if (rl_webview_err_page_retry != null) {
                            // An error shows the retry page at once, while hiding it waits 400 ms
                            // on a Handler bound to the calling thread's looper.
                            if (webErr)
                                rl_webview_err_page_retry.setVisibility(View.VISIBLE);
                            else new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rl_webview_err_page_retry.setVisibility(View.GONE);
                                }
                            }, 400);
                        }
                    }
                }
            });

            // A null result means no pre-built view exists for this URL, so one is built, loaded
            // and recorded in url_noPreCacheWebView under the URL, which finish removes again.
            webView = BaseApplication.getInstance().getSpecialCachedWebView(url);
            if (webView == null) {
                webView = BaseApplication.getInstance().buildWebView();
                BaseApplication.getInstance().loadUrl(webView, url);
                BaseApplication.getInstance().url_noPreCacheWebView.put(url, webView);
            } else {
                // 当前url还在加载队列中且不在队首时，移出队列并立即加载
                if (BaseApplication.getInstance().loadingUrlList.size() > 0 && !BaseApplication.getInstance().loadingUrlList.get(0).equals(url) &&
                        BaseApplication.getInstance().loadingUrlList.contains(url)) {
                    // E.g. with a loading queue of [a, b, url], url is dropped from the queue and
                    // loaded at once; at the head or not queued it is left alone.
                    BaseApplication.getInstance().loadingUrlList.remove(url);
                    BaseApplication.getInstance().loadUrl(webView, url);
                } else if (webView.getTag(R.id.webViewLoadFinish) != null) {
                    boolean isFinished = (Boolean) webView.getTag(R.id.webViewLoadFinish);
                }
            }
            // A view can have only one parent and a cached view may still sit in another
            // container, so it is detached first; addView would otherwise throw
            // IllegalStateException.
            if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
            framelayout.addView(webView);

            View nonVideoLayout = framelayout;
            ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
            View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
            // The chrome client receives the frame as its non-video layout plus videoLayout and an
            // inflated loading view, and reports fullscreen switches through the callback set
            // next.
            webChromeClient = new MyWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView);
            webChromeClient.setOnToggledFullscreen(new MyWebChromeClient.ToggledFullscreenCallback() {
                @Override
                public void toggledFullscreen(boolean fullscreen) {
                    // Entering fullscreen adds the fullscreen and keep-screen-on flags and dims
                    // the system bars; leaving clears exactly those two flags with AND-NOT and
                    // shows the bars again.
                    if (fullscreen) {
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    } else {
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        attrs.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        getWindow().setAttributes(attrs);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }
                }
            });
            webChromeClient.setChooserListener(BaseApplication.getInstance().getChooseFileListenre());
            webView.setWebChromeClient(webChromeClient);
            // These calls are keyed by this url; finish looks up parentUrl_nativeLoadDataUrlList
            // and parentUrl_fixUrlList with the same key.
            BaseApplication.getInstance().checkInvokeJsLoadData(webView, url);

            BaseApplication.getInstance().cacheCurrPageSubUrls(url);
        } catch (Exception e) {
            // Any failure during setup is only logged; the steps after it are skipped and the
            // activity stays open.
            LogUtils.ex(e);
        }

        // Set only after setup, and cleared when this page is destroyed. getWebView therefore
        // returns the web view of the most recently created WebActivity still open, or null.
        instance = this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read at the top of onCreate, so a recreated page loads the same URL.
        outState.putString(key_url, url);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if this page is still the registered one, so destroying an older page keeps
        // a newer page's registration.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the one from onBackPressed; the subpage lists are
        // cleared only when present and non-empty.
        BaseApplication.getInstance().url_noPreCacheWebView.remove(url);
        // 释放当前页面为其子链接预加载的webview
        List<String> nativeLoadDataUrlList = BaseApplication.getInstance().parentUrl_nativeLoadDataUrlList.get(url);
        if (nativeLoadDataUrlList != null && nativeLoadDataUrlList.size() > 0) BaseApplication.getInstance().clearCachedTempWebView(nativeLoadDataUrlList);
        List<String> fixUrlList = BaseApplication.getInstance().parentUrl_fixUrlList.get(url);
        if (fixUrlList != null && fixUrlList.size() > 0) BaseApplication.getInstance().clearCachedTempWebView(fixUrlList);
    }

    public static WebView getWebView() {
        return instance != null ? instance.webView : null;
    }

    @Override
    public void onBackPressed() {
        // The chrome client gets the back press first and a true result consumes it; otherwise the
        // page finishes directly.
        if (webChromeClient != null && webChromeClient.onBackPressed()) return;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // 重新登记当前展示的页面url和webView
        try {
            // Registering again makes the globals point at this page after returning from another
            // one.
            BaseApplication.getInstance().currShowWebUrl = url;
            BaseApplication.getInstance().currShowWebView = webView;
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        // isRestart is set by onRestart, which runs only when a stopped activity comes back, so
        // resumeCallback runs on each return but not on first display.
        if (isRestart) {
            JSInterface.executeJSFunction(webView, "resumeCallback", null);
            isRestart = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestart = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    public static void go(String url, boolean newTask) {
        Intent intent = new Intent();
        // NEW_TASK is needed when the start comes from a context that is not an activity.
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(key_url, url);
        PageUtils.startActivity(WebActivity.class, intent);
    }

    public static void go(String url, boolean newTask, boolean isPPTShow) {
        Intent intent = new Intent();
        // Same as the two-argument go plus the isShowPPT extra that onCreate reads; the shorter
        // form leaves it out, so it reads as false.
        intent.putExtra("isShowPPT", isPPTShow);
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(key_url, url);
        PageUtils.startActivity(WebActivity.class, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the album's request codes are handled, and only the compressed path of the first
        // chosen item is forwarded; a cancelled pick is forwarded as no path.
        if (resultCode == RESULT_OK && (requestCode == IntentAlbumUtils.REQUEST_CODE_PHOTO || requestCode == IntentAlbumUtils.REQUEST_CODE_VEDIO)) {
            List<LocalMedia> datas = PictureSelector.obtainMultipleResult(data);
            if (datas != null && datas.size() > 0) ((BaseApplication) getApplication()).onFileChooseResult(requestCode, datas.get(0).getCompressPath());
        } else if (requestCode == IntentAlbumUtils.REQUEST_CODE_PHOTO || requestCode == IntentAlbumUtils.REQUEST_CODE_VEDIO) {
            ((BaseApplication) getApplication()).onFileChooseResult(requestCode, null);
        }
    }

    public void notifyVideoEnd() {
        // Posting to the web view runs the hide on its UI thread, so this may be called from
        // another thread; with no web view nothing happens.
        if (webView != null) webView.post(new Runnable() {
            @Override
            public void run() {
                if (webChromeClient != null) webChromeClient.onHideCustomView();
            }
        });
    }
}
