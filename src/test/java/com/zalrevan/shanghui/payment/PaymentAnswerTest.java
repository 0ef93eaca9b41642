package com.zalrevan.shanghui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.JSInterface;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.payment.wx.WxpayUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * How the pay screens hand on each answer of Alipay and WeChat: a toast, the page's JS payment
 * callback, and the screen's success callback for a payment made only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PaymentAnswerTest {
    private final int[] paid = new int[1];
    private WebView page;

    @Before
    public void setUp() {
        showPage();
        JSInterface.paymentJsCallback = "payBack";
        BaseApplication.getInstance().onZFBZhifuCallback = () -> paid[0]++;
        BaseApplication.getInstance().onWxZhifuCallback = () -> paid[0]++;
    }

    /** A page in front, as WebActivity shows one: the JS callbacks reach it. */
    private void showPage() {
        page = new WebView(BaseApplication.getInstance());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(page);
        BaseApplication.getInstance().currShowWebView = page;
    }

    private Activity alipay(String payStr) throws InterruptedException {
        ShadowToast.reset();
        Activity a = Robolectric.buildActivity(AlipayUser.class, new Intent().putExtra("payStr", payStr)).setup().get();
        // the pay runs on a worker thread and answers through the main looper
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        } while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end);
        return a;
    }

    private String lastJs() {
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /** The Alipay stand-in answers "cancelled": the screen says so, tells the page, closes, and nothing is paid. */
    @Test
    public void alipayCancelledIsNotPaid() throws Exception {
        Activity a = alipay("app_id=stub&total_amount=5800");
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals("payBack(-1,\"用户取消\")", lastJs());
        assertEquals(0, paid[0]);
        assertTrue(a.isFinishing());
    }

    /** Only status 9000 calls the success callback; the others toast their word and tell the page. */
    @Test
    public void alipayAnswersByStatus() throws Exception {
        String[][] cases = {{"9000", "支付成功", "payBack(0,\"支付成功\")", "1", "true"},
                {"5000", "重复请求", "payBack(-1,\"重复请求\")", "0", "true"},
                {"8000", "支付结果确认中", null, "0", "true"},
                {"4000", "支付失败", "payBack(-1,\"支付失败\")", "0", "true"}};
        for (String[] c : cases) {
            showPage();
            paid[0] = 0;
            PayTask.answerNextPay("resultStatus={" + c[0] + "};memo={};result={partner=\"2088\";sign={x}}");
            Activity a = alipay("app_id=stub");
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(c[0], c[2], lastJs());
            assertEquals(c[0], Integer.parseInt(c[3]), paid[0]);
            assertEquals(c[0], Boolean.parseBoolean(c[4]), a.isFinishing());
        }
        // no order string: nothing is asked of Alipay
        Activity a = alipay("");
        assertEquals("交易出错，请重新开始！", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(0, paid[0]);
    }

    /** Here the WeChat SDK finds no WeChat app: the payment fails without being paid. */
    @Test
    public void wechatWithoutTheAppIsNotPaid() {
        Activity a = Robolectric.buildActivity(WxpayUser.class, new Intent().putExtra("payStr",
                "{\"appid\":\"wxstub\",\"partnerid\":\"stub\",\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\","
                        + "\"noncestr\":\"ab\",\"timestamp\":\"1\",\"sign\":\"stub\"}")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("payBack(-1,\"请先安装微信\")", lastJs());
        assertTrue(a.isFinishing());
        assertEquals(0, paid[0]);
    }

    /** WeChat's answer: only errCode 0 calls the success callback. */
    @Test
    public void wechatAnswersByErrCode() {
        Object[][] cases = {{0, "支付成功", 1}, {-2, "用户取消", 0}, {-1, "支付失败", 0}};
        for (Object[] c : cases) {
            paid[0] = 0;
            WxpayUser a = Robolectric.buildActivity(WxpayUser.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = (Integer) c[0];
            a.onResp(resp);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertEquals(c[2], paid[0]);
            assertTrue(a.isFinishing());
        }
    }
}
