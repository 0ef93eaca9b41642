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
    private static final String U1 = "http://admin.example/h5/#/about-us", U2 = "http://admin.example/h5/#/notice";
    private final BaseApplication app = BaseApplication.getInstance();

    /** Preloads load one after the other; temporary ones are let go, persistent ones stay. */
    @Test
    public void preloadsLoadInTurnAndTemporaryOnesAreReleased() {
        app.cacheWebView(Arrays.asList(U1, U2), false);
        WebView v1 = app.getSpecialCachedWebView(U1), v2 = app.getSpecialCachedWebView(U2);
        assertEquals(U1, shadowOf(v1).getLastLoadedUrl());
        assertNull(shadowOf(v2).getLastLoadedUrl());

        shadowOf(v1).getWebViewClient().onPageFinished(v1, U1);
        assertEquals(Collections.singletonList(U2), app.loadingUrlList);
        assertEquals(U2, shadowOf(v2).getLastLoadedUrl());

        app.cacheWebView(Collections.singletonList(U1), true);
        app.clearCachedTempWebView(Arrays.asList(U1, U2));
        assertSame(v1, app.getSpecialCachedWebView(U1));
        assertNull(app.getSpecialCachedWebView(U2));
        assertEquals(0, app.loadingUrlList.size());
    }

    /** WebActivity.go shows the preloaded page, preloads its sub-pages, answers the page's callbacks, and lets the sub-pages go on close. */
    @Test
    public void webActivityShowsTheCachedPage() {
        String sub = U1 + "/detail";
        app.cacheWebView(Collections.singletonList(U1), true);
        app.parentUrl_fixUrlList.put(U1, Collections.singletonList(sub));
        WebView cached = app.getSpecialCachedWebView(U1);

        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra(WebActivity.key_url, U1)).setup();
        ViewGroup framelayout = controller.get().findViewById(R.id.framelayout);
        assertSame(cached, framelayout.getChildAt(0));
        assertSame(cached, app.currShowWebView);
        assertNotNull(app.getSpecialCachedWebView(sub));

        JSInterface.executeJSFunction(app.currShowWebView, "payCallback", Arrays.<Object>asList(0, "支付\"成功\""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("payCallback(0,\"支付\\\"成功\\\"\")", shadowOf(cached).getLastEvaluatedJavascript());
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("resumeCallback()", shadowOf(cached).getLastEvaluatedJavascript());

        controller.get().finish();
        assertNull(app.getSpecialCachedWebView(sub));
        assertSame(cached, app.getSpecialCachedWebView(U1));
    }

    /** A page not preloaded gets a WebView of its own, loading the URL with the shell's client. */
    @Test
    public void webActivityBuildsAViewForANewPage() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra(WebActivity.key_url, U2)).setup().get();
        WebView webView = app.url_noPreCacheWebView.get(U2);
        assertEquals(U2, shadowOf(webView).getLastLoadedUrl());
        assertEquals(MyWebViewClient.class, shadowOf(webView).getWebViewClient().getClass());
        activity.finish();
        assertNull(app.url_noPreCacheWebView.get(U2));
    }
}
