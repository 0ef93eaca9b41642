package com.zalrevan.shanghui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.retrofit.HttpInterface;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.zalrevan.stubserver.StubServer;

import org.junit.Assert;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared by the screen tests: the local server, a stored session, and waiting for the server's answers. */
public final class TestSupport {
    /** The seeded member; any other phone logs in as a new, non-member user. */
    public static final String MEMBER = "13800000001";
    public static final String NON_MEMBER = "13900000002";

    private TestSupport() {
    }

    /** Starts the server replacement on 127.0.0.1 and points the app's HttpApi at it. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer();
        HttpApi.getInstance().create(server.start(0));
        return server;
    }

    /** The code the server last "sent" to a phone (its log stands in for the SMS gateway). */
    public static String smsCode(StubServer server, String phone) {
        List<String> log = server.log();
        for (int i = log.size() - 1; i >= 0; i--) {
            String line = log.get(i);
            if (line.startsWith("SMS to " + phone)) return line.substring(line.length() - 6);
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** Logs a phone in through the app's own endpoints and stores the session as LoginActivity does. */
    public static ServerData_user login(StubServer server, String phone) throws Exception {
        HttpInterface api = HttpApi.getInstance().getHttpInterface();
        api.sendYZM(phone).execute();
        ServerData_user user = api.users(phone, smsCode(server, phone), "测试用户").execute().body();
        MyApplication.getInstance().setOpenIdent(user.getData());
        MyApplication.getInstance().setServerData_user(user);
        return user;
    }

    /** One finger down at the first height (px), moved through the others and lifted at the last: pulls a list laid out at a phone's width. */
    public static void drag(View v, float... ys) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 8000);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 500, ys[i], 0));
        }
    }

    /** The session runs out, then a shown list is pulled down twice: each pull is answered with the
     * login prompt, and the list stays shown and can be pulled again. */
    public static void pullTwiceRefused(View refresh) throws InterruptedException {
        MyApplication.getInstance().setOpenIdent("expired");
        for (int pull = 0; pull < 2; pull++) {
            ShadowToast.reset();
            drag(refresh, 1000, 1500, 2000, 2000);
            idleUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
            Assert.assertTrue(refresh.isShown());
        }
    }

    /** Runs the main looper until the condition holds (answers arrive there), failing after 5 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 5 s");
            Thread.sleep(20);
        }
    }
}
