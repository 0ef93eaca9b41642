/*
 * Drives the join application screen under Robolectric against a local stub server. setUp reaches
 * the form the way a user does: it opens the login page, taps its join link and builds the screen
 * from the intent that link started. The helpers share the field `screen`: type fills a field,
 * click idles the main looper before tapping, and submit taps submit and returns the toast it
 * produced. One test walks the form's checks one message at a time, then completes it, pays and
 * inspects the server log and the stored session. The other shows that a member's phone ends the
 * form.
 */
package com.zalrevan.shanghui.hui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.dialog.ConfirmDialog;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.shou.HuiFeiZhifuActivity;
import com.zalrevan.shanghui.wo.LoginActivity;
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

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import okio.Okio;

/** The join application (入会申请), opened from the login page's join link by a logged-out applicant. */
@RunWith(RobolectricTestRunner.class)
public class RuHuiShenQinActivityTest {
    /**
     * Applicant's phone: the SMS code is read back from the stub server for this number, and the
     * stored user must carry it after submission.
     */
    private static final String PHONE = "13900000003";
    private StubServer server;
    private RuHuiShenQinActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // The flag is static, so it keeps whatever an earlier test in the same process left;
        // resetting it gives each test the same start.
        HuiFeiZhifuActivity.huifeiZhifuOk = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_txtJoinVip).performClick();
        Intent join = shadowOf(login).getNextStartedActivity();
        // Fails early if the join link opens another screen, so the tests below always run on the
        // intent that link builds.
        assertEquals(RuHuiShenQinActivity.class.getName(), join.getComponent().getClassName());
        screen = Robolectric.buildActivity(RuHuiShenQinActivity.class, join).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        server.stop();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        screen.findViewById(id).performClick();
    }

    /** Taps submit and returns the toast it gave. */
    private String submit() {
        // Clearing first makes the return value null when this tap raised no toast, instead of an
        // older toast's text.
        ShadowToast.reset();
        click(R.id.rl_tijiao);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void appliesAndPaysTheFee() throws Exception {
        TextView fee = screen.findViewById(R.id.tv_new_huiyuan_money);
        // The fee arrives from the server after setup, so the text is empty until the response is
        // handled.
        TestSupport.idleUntil(() -> fee.length() > 0);
        assertEquals("5800.00", fee.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llyCode).getVisibility());

        // Each submit stops at the first missing field, so filling name and phone moves the
        // message on to the code.
        assertEquals("请输入姓名", submit());
        type(R.id.et_name, "李四");
        type(R.id.et_phone, PHONE);
        assertEquals("请输入验证码", submit());

        // the SMS code
        click(R.id.txtGetCode);
        // The code exists on the server only after this request is answered, so it must be read
        // after the toast.
        TestSupport.idleUntil(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.editCode, TestSupport.smsCode(server, PHONE));
        assertEquals("请选择所在城市", submit());

        // the city picker answers with the chosen city
        click(R.id.tv_city);
        Intent city = shadowOf(screen).getNextStartedActivity();
        // The city picker is never run; its result is handed straight to the screen with the city
        // under arg_city.
        shadowOf(screen).receiveResult(city, Activity.RESULT_OK, new Intent().putExtra("arg_city", "重庆"));
        assertEquals("重庆", ((TextView) screen.findViewById(R.id.tv_city)).getText().toString());
        assertEquals("请选择所属行业", submit());

        // the industry, from the list the server sent
        TestSupport.idleUntil(() -> {
            click(R.id.tv_hangye); // nothing opens until the list is in
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // Item 0 of the server's list is expected to be 制造业.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("制造业", ((TextView) screen.findViewById(R.id.tv_hangye)).getText().toString());

        // a photo picked for the personal photos
        GridView photos = screen.findViewById(R.id.gv_grzp);
        // Tapping position 0 of the photo grid starts the image picker.
        photos.performItemClick(null, 0, 0);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        File me = File.createTempFile("photo", ".jpg");
        Files.write(me.toPath(), new byte[] {1, 2, 3});
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(me)));
        // After one picked photo the grid's adapter holds two items.
        assertEquals(2, photos.getAdapter().getCount());

        ((CheckBox) screen.findViewById(R.id.cboxAgreement)).setChecked(false);
        // Unticking the agreement isolates its own message before the payment method is checked.
        assertEquals("请先同意入会须知", submit());
        ((CheckBox) screen.findViewById(R.id.cboxAgreement)).setChecked(true);
        assertEquals("请选择支付方式", submit());
        ((CheckBox) screen.findViewById(R.id.cb_zfb)).setChecked(true);
        type(R.id.et_grnss, "300");

        // submitted: the application is stored and opens the session; the fee goes to Alipay
        submit();
        // Submitting goes through the network, so the pay screen starts later than the tap.
        TestSupport.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // the photo went up first, and its address with the application; no licence was picked
        List<String> log = server.log();
        // The log order shows the photo upload was answered before the application was posted.
        assertTrue(log.indexOf("POST upload -> 200 success") < log.indexOf("POST member -> 200 success"));
        // Reading the stored photo URL back from the stub server and matching the picked bytes
        // proves the file went up intact.
        assertArrayEquals(new byte[] {1, 2, 3}, Okio.buffer(Okio.source(new URL(screen.geren_zhaopin_url_combine).openStream())).readByteArray());
        assertNull(screen.gongshang_yinye_zhizhao_url_combine);
        // A successful application also logs the applicant in: the stored user has this phone and
        // an open ident is set.
        assertEquals(PHONE, MyApplication.getInstance().getServerData_user().getUser_msg().getPhone());
        assertFalse(MyApplication.getInstance().getOpenIdent().isEmpty());
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlipayUser.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("payStr").contains("total_amount=5800"));
    }

    /** A phone that already belongs to a member is told to log in, and the form closes. */
    @Test
    public void memberIsSentBackToLogin() throws Exception {
        type(R.id.et_phone, TestSupport.MEMBER);
        click(R.id.txtGetCode);
        // A member's phone is caught when the code is requested, before any other field is
        // checked.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您已是尊享会员，请直接登录",
                ((TextView) dialog.findViewById(R.id.confirm_txtContent)).getText().toString());
        // Confirming the dialog finishes the form.
        dialog.findViewById(R.id.confirm_btnConfirm).performClick();
        assertTrue(screen.isFinishing());
    }
}
