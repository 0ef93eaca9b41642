package com.zalrevan.shanghui.hui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.payment.wx.WxpayUser;
import com.zalrevan.shanghui.shou.HuiFeiZhifuActivity;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The membership fee: it loads and shows; paying goes to Alipay or WeChat and their answer is handled. */
@RunWith(RobolectricTestRunner.class)
public class HuiFeiZhifuActivityTest {
    private StubServer server;
    private HuiFeiZhifuActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.NON_MEMBER);
        HuiFeiZhifuActivity.huifeiZhifuOk = false;
        screen = Robolectric.buildActivity(HuiFeiZhifuActivity.class).setup().get();
        TextView fee = screen.findViewById(R.id.tv_new_huiyuan_money);
        TestSupport.idleUntil(() -> fee.length() > 0);
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        server.stop();
    }

    /** Taps pay with a method ticked and returns the pay screen it starts. */
    static Intent pay(Activity screen, int submitId) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        screen.findViewById(submitId).performClick();
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Runs Alipay on the pay string and waits for its answer. */
    static void alipayAnswers(Intent pay) throws InterruptedException {
        ShadowToast.reset();
        Robolectric.buildActivity(AlipayUser.class, pay).setup();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void feeShowsAndGoesToTheChosenPayment() throws Exception {
        assertEquals("5800.00", ((TextView) screen.findViewById(R.id.tv_new_huiyuan_money)).getText().toString());
        assertEquals("5800.00", ((TextView) screen.findViewById(R.id.tv_sure_money)).getText().toString());

        screen.findViewById(R.id.ll_tijiao).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        // Alipay: the fee's order string goes to Alipay
        ((CheckBox) screen.findViewById(R.id.cb_zfb)).setChecked(true);
        Intent alipay = pay(screen, R.id.ll_tijiao);
        assertEquals(AlipayUser.class.getName(), alipay.getComponent().getClassName());
        assertTrue(alipay.getStringExtra("payStr").contains("total_amount=5800"));

        // WeChat: the pay parameters go to WeChat
        CheckBox wx = screen.findViewById(R.id.cb_weixin);
        wx.setChecked(true);
        assertFalse(((CheckBox) screen.findViewById(R.id.cb_zfb)).isChecked());
        Intent wechat = pay(screen, R.id.ll_tijiao);
        assertEquals(WxpayUser.class.getName(), wechat.getComponent().getClassName());
        assertTrue(wechat.getStringExtra("payStr").contains("\"prepayid\":\"wx"));
    }

    /** A payment Alipay reports made closes the screen with RESULT_OK and raises the flag MainActivity reads. */
    @Test
    public void paidFeeClosesWithTheFlagRaised() throws Exception {
        ((CheckBox) screen.findViewById(R.id.cb_zfb)).setChecked(true);
        Intent alipay = pay(screen, R.id.ll_tijiao);
        PayTask.answerNextPay("resultStatus={9000};memo={};result={}");
        alipayAnswers(alipay);
        TestSupport.idleUntil(screen::isFinishing);
        assertTrue(HuiFeiZhifuActivity.huifeiZhifuOk);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("支付成功，恭喜你已成为尊享会员", ShadowToast.getTextOfLatestToast());
    }
}
