/*
 * Creates orders straight through the HTTP interface, against a stub server with a member logged
 * in, so each test starts at OrderZhifuActivity with an order id, plus a car flag for car orders.
 * A goods order loads with offline payment preselected, and submitting it finishes the screen with
 * RESULT_OK and opens the order page. A car order shows only WeChat and Alipay and needs one
 * chosen; each choice starts its pay activity with a payStr naming the order. Queuing an answer
 * with PayTask.answerNextPay before building AlipayUser carries that answer back to the payment
 * screen.
 */
package com.zalrevan.shanghui.shou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.payment.wx.WxpayUser;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.retrofit.HttpInterface;
import com.melritor.tioappshell.WebActivity;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Order payment: a goods order is paid offline; a car order goes to WeChat or Alipay, which answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private StubServer server;
    private HttpInterface api;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.MEMBER);
        // Taken once logged in; both tests create their orders through it.
        api = HttpApi.getInstance().getHttpInterface();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    static OrderZhifuActivity open(int orderId, boolean car) {
        Intent intent = new Intent().putExtra(OrderZhifuActivity.intentkey_orderzhifuData, orderId);
        // For a goods order the car extra is left absent rather than put as false.
        if (car) intent.putExtra(OrderZhifuActivity.intentkey_haocheZhifu, true);
        return Robolectric.buildActivity(OrderZhifuActivity.class, intent).setup().get();
    }

    /** A goods order loads with offline payment chosen; paying offline stores it and opens the order page. */
    @Test
    public void goodsOrderIsPaidOfflineAndOpensTheOrderPage() throws Exception {
        // The order is created over the API, not the UI; getData gives the new order id, which the
        // screen, the order page URL and the server log line all carry.
        int orderId = api.tijiaoOrder(2, 1, 1, "396", TestSupport.MEMBER, "").execute().body().getData();
        OrderZhifuActivity pay = open(orderId, false);
        // The product name appearing shows the order details have arrived; quantity and total
        // follow, with the total equal to the "396" sent when the order was made.
        TestSupport.idleUntil(() -> "双人火锅套餐".equals(Ui.text(pay, R.id.tv_name)));
        assertEquals("x2", Ui.text(pay, R.id.tv_product_num));
        assertEquals("396", Ui.text(pay, R.id.tv_total_money));
        assertEquals(View.GONE, pay.findViewById(R.id.txtPayWeChat).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.txtPayAlipay).getVisibility());
        assertTrue(pay.findViewById(R.id.txtPayOffline).isSelected());

        Ui.click(pay, R.id.ll_tijiao);
        TestSupport.idleUntil(pay::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Finishing with RESULT_OK and the toast, the screen also starts the order page, and the
        // server logs the offline payment for this id.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebActivity.key_url).endsWith("/my-order-detail/" + orderId));
        assertTrue(server.log().contains("order " + orderId + " paid offline"));
    }

    /**
     * A car order is paid by WeChat or Alipay only, a method must be chosen; an Alipay success
     * answer closes it with RESULT_OK.
     */
    @Test
    public void carOrderGoesToTheBillingServices() throws Exception {
        // The car booking's data is a JSON element, read as an int to get the order id; the fee
        // "1200" is what the confirm text shows later.
        int orderId = api.tijiaoHaocheFuwu("", "机场", 1, "1200", BookingTest.day(1), "", "09:00", "10:00", "")
                .execute().body().getData().getAsInt();
        OrderZhifuActivity pay = open(orderId, true);
        TestSupport.idleUntil(() -> "奔驰S级".equals(Ui.text(pay, R.id.tv_name)));
        assertEquals("1", Ui.text(pay, R.id.tv_product_total_num));
        assertEquals(View.GONE, pay.findViewById(R.id.txtPayOffline).getVisibility());
        // No method is preselected for a car order, so the first submit is refused with a toast.
        Ui.click(pay, R.id.ll_tijiao);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        Ui.click(pay, R.id.txtPayAlipay);
        assertEquals("确认支付  ￥1200", Ui.text(pay, R.id.tv_sure_money));
        Ui.click(pay, R.id.ll_tijiao);
        TestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent alipay = shadowOf(pay).getNextStartedActivity();
        assertEquals(AlipayUser.class.getName(), alipay.getComponent().getClassName());
        // The Alipay pay string names the order as "SH" followed by its id.
        assertTrue(alipay.getStringExtra("payStr").contains("out_trade_no=SH" + orderId));

        // The Alipay intent was consumed above, so the wait below only ends on the WeChat start.
        Ui.click(pay, R.id.txtPayWeChat);
        Ui.click(pay, R.id.ll_tijiao);
        TestSupport.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent wechat = shadowOf(pay).getNextStartedActivity();
        assertEquals(WxpayUser.class.getName(), wechat.getComponent().getClassName());
        assertTrue(wechat.getStringExtra("payStr").contains("wx" + orderId));

        // Must be queued before AlipayUser is built, since building it is what makes the pay call
        // that takes this answer.
        PayTask.answerNextPay("resultStatus={9000};memo={};result={}");
        // Built from the intent the payment screen started, so the answer flows back to that
        // screen, which then finishes with RESULT_OK.
        Robolectric.buildActivity(AlipayUser.class, alipay).setup();
        TestSupport.idleUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }
}
