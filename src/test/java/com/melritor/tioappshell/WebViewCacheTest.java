/*
 * Checks under Robolectric how WebActivity uses the WebView caches kept on the application object.
 * The tests fill those caches through the application before building the activity, then read the
 * same object again to see what the activity took, showed or released. The first test follows one
 * preloaded page from preload, through display and JavaScript callbacks, to release on finish. The
 * second follows a page that was never preloaded.
 */
package com.melritor.tioappshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebViewCacheTest {
    /**
     * U1 is preloaded in the first test, while U2 is never preloaded, so the second test reaches
     * the path for pages without a preloaded view.
     */
    private static final String U1 = "http://admin.example/h5/#/about-us", U2 = "http://admin.example/h5/#/notice";
    /**
     * Every cache the tests fill or read is on this one application object, which they share with
     * the activity under test.
     */
    private final BaseApplication app = BaseApplication.getInstance();

    /** WebActivity.go shows the preloaded page, preloads its sub-pages, answers the page's callbacks, and lets the sub-pages go on close. */
    @Test
    public void webActivityShowsTheCachedPage() {
        String sub = U1 + "/detail";
        // Preloading has to come before the activity is built, because setup already looks for U1
        // here and places the cached view in the frame.
        app.cacheWebView(Collections.singletonList(U1), true);
        // Mapping U1 to its sub-page is what makes opening U1 also preload the sub-page, which the
        // assertion after setup checks.
        app.parentUrl_fixUrlList.put(U1, Collections.singletonList(sub));
        WebView cached = app.getSpecialCachedWebView(U1);

        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra(WebActivity.key_url, U1)).setup();
        ViewGroup framelayout = controller.get().findViewById(R.id.framelayout);
        assertSame(cached, framelayout.getChildAt(0));
        assertSame(cached, app.currShowWebView);
        assertNotNull(app.getSpecialCachedWebView(sub));

        // The expected script shows how the arguments are written: the integer stays bare, the
        // string is quoted with its inner quotes escaped by backslashes, and the arguments are
        // joined by commas.
        JSInterface.executeJSFunction(app.currShowWebView, "payCallback", Arrays.<Object>asList(0, "支付\"成功\""));
        // The script is evaluated through the main looper, so the looper is idled before the last
        // evaluated script is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("payCallback(0,\"支付\\\"成功\\\"\")", shadowOf(cached).getLastEvaluatedJavascript());
        // A full pause, stop, restart and resume cycle is expected to make the shown view evaluate
        // resumeCallback().
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("resumeCallback()", shadowOf(cached).getLastEvaluatedJavascript());

        // No destroy step or looper idle follows, so finish() itself is expected to drop the
        // sub-page and keep the parent page cached.
        controller.get().finish();
        assertNull(app.getSpecialCachedWebView(sub));
        assertSame(cached, app.getSpecialCachedWebView(U1));
    }

    /** A page not preloaded gets a WebView of its own, loading the URL with the shell's client. */
    @Test
    public void webActivityBuildsAViewForANewPage() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra(WebActivity.key_url, U2)).setup().get();
        // Views for pages that were not preloaded are kept in a separate map, keyed by URL.
        WebView webView = app.url_noPreCacheWebView.get(U2);
        assertEquals(U2, shadowOf(webView).getLastLoadedUrl());
        // The exact class is compared, so a subclass of the client would fail this check.
        assertEquals(MyWebViewClient.class, shadowOf(webView).getWebViewClient().getClass());
        activity.finish();
        // As with preloaded sub-pages, finish() alone is expected to remove the entry.
        assertNull(app.url_noPreCacheWebView.get(U2));
    }
}
