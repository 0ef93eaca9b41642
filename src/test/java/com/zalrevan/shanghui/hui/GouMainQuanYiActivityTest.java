package com.zalrevan.shanghui.hui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.dialog.TeQuanDialog;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.HuiFeiZhifuActivity;
import com.zalrevan.shanghui.util.MyShare;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying a membership (购买权益), opened as the Hui tab's join row and the join prompt open it: no extras. */
@RunWith(RobolectricTestRunner.class)
public class GouMainQuanYiActivityTest {
    private StubServer server;
    private GouMainQuanYiActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.NON_MEMBER);
        HuiFeiZhifuActivity.huifeiZhifuOk = false;
        screen = Robolectric.buildActivity(GouMainQuanYiActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        server.stop();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        screen.findViewById(id).performClick();
    }

    /** Fills the form and picks the industry from the list the server sent. */
    private void fillProfile() throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_city)).setText("重庆");
        ((EditText) screen.findViewById(R.id.et_qiye)).setText("山城实业");
        ((EditText) screen.findViewById(R.id.et_zhiwu)).setText("经理");
        TestSupport.idleUntil(() -> {
            screen.findViewById(R.id.tv_hangye).performClick(); // nothing opens until the list is in
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("金融", text(R.id.tv_hangye));
    }

    @Test
    public void buysTheMembership() throws Exception {
        // the membership plan is preselected, with the user's own details filled in
        assertEquals(View.GONE, screen.findViewById(R.id.ll_single_buy).getVisibility());
        assertTrue(screen.findViewById(R.id.ll_vip).isSelected());
        assertEquals("确认支付 ￥5800", text(R.id.btn_pay));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_info).getVisibility());
        assertEquals(TestSupport.NON_MEMBER, text(R.id.et_phone));
        assertEquals("测试用户", text(R.id.et_name));

        // a missing field is refused with its message, and nothing is sent
        click(R.id.btn_pay);
        assertEquals("请输入城市", ShadowToast.getTextOfLatestToast());

        fillProfile();
        click(R.id.btn_pay);
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlipayUser.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("payStr").contains("total_amount=5800"));

        // the profile was saved before the pay string was asked for
        ServerData_user user = HttpApi.getInstance().getHttpInterface().getUserInfo(
                MyApplication.getInstance().getServerData_user().getUser_msg().getPk_id()).execute().body();
        assertEquals("重庆", user.getUser_msg().getCity());
        assertEquals("经理", user.getUser_msg().getJob());
    }

    /** Paid: the screen opens the tabs and raises the flag on which MainActivity reloads the user. */
    @Test
    public void paidMembershipReloadsTheUserOnTheTabs() throws Exception {
        fillProfile();
        click(R.id.btn_pay);
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        PayTask.answerNextPay("resultStatus={9000};memo={};result={}");
        HuiFeiZhifuActivityTest.alipayAnswers(pay);
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("支付成功，恭喜你已成为尊享会员", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(HuiFeiZhifuActivity.huifeiZhifuOk);

        int before = server.log().size();
        shadowOf(screen.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Robolectric.buildActivity(MainActivity.class, main).setup();
        TestSupport.idleUntil(() -> server.log().subList(before, server.log().size()).stream()
                .anyMatch(l -> l.startsWith("GET users/create -> 200")));
        assertFalse(HuiFeiZhifuActivity.huifeiZhifuOk);
        // MyShare keeps one preferences object for the process: the guide "shown once" goes back for later tests
        MyShare.Companion.get(screen).putBoolean(MainActivity.SHARE_GUIDE_ACTION, false);
    }

    /** 尊享 only explains itself and keeps the plan; a privilege icon opens its page of TeQuanDialog. */
    @Test
    public void superPlanAndPrivilegePages() {
        click(R.id.ll_svip);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("新用户需专享会员满一年后才可申请成为尊享会员", shadowOf(notice).getMessage().toString());
        notice.dismiss();
        assertEquals("确认支付 ￥5800", text(R.id.btn_pay));

        click(R.id.tequan05);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TeQuanDialog && dialog.isShowing());
        assertEquals(4, ((ViewPager) dialog.findViewById(R.id.viewPager)).getCurrentItem());
        ((Button) dialog.findViewById(R.id.dialogmiss)).performClick();
        assertFalse(dialog.isShowing());
    }
}
