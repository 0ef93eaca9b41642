/*
 * Robolectric tests of WebActivity. go opens it from the application context in a new task, and
 * PPT mode chooses full screen and landscape. The page's WebViewClient shows the retry panel only
 * for its own main-frame failure or when offline. Its WebChromeClient answers file inputs from the
 * album. Helpers start the activity through go and build minimal WebResourceRequest and
 * FileChooserParams objects.
 */
package com.melritor.tioappshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebPageTest {
    private static final String URL = "http://admin.example/h5/#/my-order";
    /**
     * Host-lookup error used for every failure in these tests.
     */
    private static final WebResourceError HOST_LOOKUP = new WebResourceError() {
        public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    @Before
    public void fromTheAppContext() {
        // With no current activity, go must start from the application context, which is why open
        // checks FLAG_ACTIVITY_NEW_TASK.
        BaseActivity.currAct = null;
    }

    /**
     * Calls go, checks that the started intent targets WebActivity in a new task, then builds the
     * activity from that same intent.
     */
    private static WebActivity open(String url, boolean ppt) {
        WebActivity.go(url, true, ppt);
        Intent intent = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static boolean fullScreen(WebActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /** go from the app context opens the page in a new task; PPT mode is full screen and landscape. */
    @Test
    public void goOpensThePageAndPptModeIsFullScreen() throws Exception {
        WebActivity ppt = open(URL, true);
        assertEquals(URL, shadowOf(ppt.webView).getLastLoadedUrl());
        assertTrue(fullScreen(ppt));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ppt.getRequestedOrientation());
        // declared so that turning to landscape does not start it again without its URL
        ActivityInfo declared = ppt.getPackageManager().getActivityInfo(ppt.getComponentName(), 0);
        assertTrue((declared.configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0);

        // A non-PPT page loads its URL in portrait without the full-screen flag.
        WebActivity page = open(URL + "-detail", false);
        assertEquals(URL + "-detail", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(!fullScreen(page));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
    }

    /** A picture in the page that fails to load leaves the page shown; a failed page load shows the retry panel; tapping it reloads the page, and a good load hides it. */
    @Test
    public void failedLoadShowsTheRetryPanelAndRetryReloads() {
        WebActivity activity = open(URL, false);
        WebView webView = activity.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View retry = activity.findViewById(R.id.rl_webview_err_page_retry);
        assertEquals(View.GONE, retry.getVisibility());

        client.onPageStarted(webView, URL, null);
        // A failed picture is not a main-frame request, so the panel stays hidden after the page
        // finishes.
        client.onReceivedError(webView, request(false, "http://admin.example/h5/logo.png"), HOST_LOOKUP);
        client.onPageFinished(webView, URL);
        assertEquals(View.GONE, retry.getVisibility());

        client.onPageStarted(webView, URL, null);
        // A main-frame failure shows the panel once the page finishes.
        client.onReceivedError(webView, request(true, URL), HOST_LOOKUP);
        client.onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        // Retry reloads the WebView exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, URL, null);
        client.onPageFinished(webView, URL);
        // Advances the main looper 400 ms so any delayed hiding of the panel has run before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, retry.getVisibility());
    }

    /** Offline at the start a page counts as failed; another page's failure (even one without a URL yet) leaves this page's panel alone. */
    @Test
    public void offlinePageFailsButAnotherPagesFailureDoesNotShow() {
        WebActivity activity = open(URL, false);
        View retry = activity.findViewById(R.id.rl_webview_err_page_retry);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the device counts as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        // A second WebView built by the application; its failures must not reach this activity's
        // panel.
        WebView sub = BaseApplication.getInstance().buildWebView();
        WebViewClient subClient = shadowOf(sub).getWebViewClient();
        subClient.onReceivedError(sub, request(true, URL + "/sub"), HOST_LOOKUP);
        subClient.onPageFinished(sub, URL + "/sub");
        assertEquals(View.GONE, retry.getVisibility());

        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // This page starts and finishes while offline with no onReceivedError, yet the panel is
        // shown.
        client.onPageStarted(activity.webView, URL, null);
        client.onPageFinished(activity.webView, URL);
        assertEquals(View.VISIBLE, retry.getVisibility());
    }

    /** A file input in the page opens the album; the chosen file returns to the page, a cancelled pick returns none. */
    @Test
    public void fileInputGetsTheChosenFileOrNone() {
        WebActivity activity = open(URL, false);
        final List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> input = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) { answers.add(value); }
        };
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        Uri file = Uri.fromFile(new File("/sdcard/DCIM/a.jpg"));

        // The input's accept type becomes the type of the pick intent.
        chrome.onShowFileChooser(activity.webView, input, accepting("image/*"));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", pick.intent.getType());
        // A successful pick returns an array holding the chosen Uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, answers.get(0)[0]);

        chrome.onShowFileChooser(activity.webView, input, accepting("video/*"));
        pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("video/*", pick.intent.getType());
        // A cancelled pick still answers the input, with null, so answers grows to 2.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    /**
     * Open mode, a single accept type, no capture; createIntent returns null, so the pick intent
     * checked above does not come from here.
     */
    private static WebChromeClient.FileChooserParams accepting(final String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    /**
     * Only the main-frame flag and the URL vary; it is always a GET with no redirect, no gesture
     * and no headers.
     */
    private static WebResourceRequest request(final boolean mainFrame, final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
