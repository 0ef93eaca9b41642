package com.zalrevan.shanghui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;

import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.WebActivity;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.wo.LoginActivity;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/** What a page calls on the bridge installed in its WebView, and the answers the app hands back to it. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private static final String URL = "http://admin.example/h5/#/suggestions/1";
    private StubServer server;
    private WebActivity page;
    private MyJsInterface bridge;

    @Before
    public void openPage() throws Exception {
        server = TestSupport.startServer();
        BaseActivity.currAct = null;
        WebActivity.go(URL, true);
        Intent intent = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
        page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        bridge = (MyJsInterface) shadowOf(page.webView).getJavascriptInterface("android");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The page's logout drops the session and the pages' cookies and opens login. */
    @Test
    public void logoutFromThePageEndsTheSession() {
        MyApplication.getInstance().setOpenIdent("ident-1");
        MyApplication.getInstance().setServerData_user(new ServerData_user());
        CookieManager.getInstance().setCookie("http://admin.example", "sid=1");

        bridge.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", new MyApplication().getOpenIdent());
        assertNull(MyApplication.getInstance().getServerData_user());
        assertNull(CookieManager.getInstance().getCookie("http://admin.example"));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** A picked image and a picked video are uploaded to the server; the page's callbacks get their URLs. */
    @Test
    public void pickedImageAndVideoAreUploadedForThePage() throws Exception {
        TestSupport.login(server, TestSupport.MEMBER);
        bridge.uploadSelectedImg("1", "imgBack");
        String js = pick(new byte[]{1, 2, 3}, "imgBack(");
        assertTrue(js, js.matches("imgBack\\(0,\"http://127\\.0\\.0\\.1:\\d+/uploads/.+\"\\)"));

        bridge.uploadSelectedVedio("vidBack");
        js = pick(new byte[]{4, 5}, "vidBack(");
        assertTrue(js, js.matches("vidBack\\(0,\"http://127\\.0\\.0\\.1:\\d+/uploads/.+\"\\)"));
    }

    /** A cancelled video pick tells the page (-1, "取消") and uploads nothing. */
    @Test
    public void cancelledVideoPickTellsThePage() throws Exception {
        bridge.uploadSelectedVedio("vidBack");
        assertEquals("vidBack(-1,\"取消\")", pick(null, "vidBack("));
        assertTrue(server.log().toString(), server.log().stream().noneMatch(l -> l.contains("upload")));
    }

    /** The page's Alipay request starts the payment with the page's order string. */
    @Test
    public void paymentFromThePageStartsAlipay() throws Exception {
        bridge.alipay("app_id=stub&total_amount=5800", "payBack");
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(AlipayUser.class.getName(), pay.getComponent().getClassName());
        assertEquals("app_id=stub&total_amount=5800", pay.getStringExtra("payStr"));
    }

    /** Answers the album the bridge opened with a file of these bytes (null: cancelled); waits for the page's callback. */
    private String pick(byte[] content, String callback) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        if (content == null) {
            shadowOf(page).receiveResult(album, Activity.RESULT_CANCELED, null);
        } else {
            File file = File.createTempFile("pick", ".jpg");
            Files.write(file.toPath(), content);
            shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        TestSupport.idleUntil(() -> String.valueOf(shadowOf(page.webView).getLastEvaluatedJavascript()).startsWith(callback));
        return shadowOf(page.webView).getLastEvaluatedJavascript();
    }
}
