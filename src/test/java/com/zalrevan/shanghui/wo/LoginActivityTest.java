/*
 * Robolectric tests of the SMS login screen against a fresh stub server, with no one logged in
 * first. Each test types a phone and asks for a code, waits for the toast that says it was sent,
 * then fills in the code and logs in. A successful login is checked through the session stored on
 * MyApplication and the intent that starts MainActivity. The codes the server issued are read back
 * through TestSupport.smsCode.
 */
package com.zalrevan.shanghui.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; the codes and the request log come from it.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        server.stop();
    }

    /** Get a code, enter it, log in: the session is stored and the tabs open. A wrong code is refused. */
    @Test
    public void logsInWithTheSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(TestSupport.MEMBER);
        login.findViewById(R.id.tv_yzm).performClick();
        TestSupport.idleUntil(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        // The member's phone is known to the server, so no name is asked for.
        assertEquals(View.GONE, login.findViewById(R.id.et_name).getVisibility());

        ((EditText) login.findViewById(R.id.et_yzm)).setText("000000");
        login.findViewById(R.id.bt_login).performClick();
        // Waits for any toast other than the sent-code one, which is the login's answer.
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null
                && !"已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // An empty ident means no session was stored.
        assertTrue(MyApplication.getInstance().getOpenIdent().isEmpty());

        ((EditText) login.findViewById(R.id.et_yzm)).setText(TestSupport.smsCode(server, TestSupport.MEMBER));
        login.findViewById(R.id.bt_login).performClick();
        TestSupport.idleUntil(login::isFinishing);
        assertEquals(TestSupport.MEMBER, MyApplication.getInstance().getServerData_user().getUser_msg().getPhone());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A phone the server doesn't know is asked for a name, and signs up under it. */
    @Test
    public void asksANewPhoneForItsName() throws Exception {
        // A phone the server does not know.
        String phone = "13700000009";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_yzm).performClick();
        TestSupport.idleUntil(() -> "已发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_name).getVisibility());
        ((EditText) login.findViewById(R.id.et_yzm)).setText(TestSupport.smsCode(server, phone));
        login.findViewById(R.id.bt_login).performClick();
        // The name is checked on the screen before any request, so no wait is needed.
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.et_name)).setText("王五");
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        login.findViewById(R.id.bt_login).performClick();
        TestSupport.idleUntil(login::isFinishing);
        assertEquals("王五", MyApplication.getInstance().getServerData_user().getUser_msg().getName());
    }

    /** A bad phone is refused with its message before anything is sent. */
    @Test
    public void refusesABadPhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("123");
        login.findViewById(R.id.tv_yzm).performClick();
        assertEquals("手机号码错误，请重新进行输入", ShadowToast.getTextOfLatestToast());
        // The log is either empty or has no SMS request as its last entry.
        assertTrue(server.log().isEmpty() || !server.log().get(server.log().size() - 1).startsWith("SMS"));
    }
}
