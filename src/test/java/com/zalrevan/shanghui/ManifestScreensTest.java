package com.zalrevan.shanghui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zalrevan.shanghui.other.AirportPrivilegeSateActivity;
import com.zalrevan.shanghui.other.CarDatePickerActivity;
import com.zalrevan.shanghui.other.HealthExaminationSateActivity;
import com.zalrevan.shanghui.other.ImmigrantVisaSateActivity;
import com.zalrevan.shanghui.other.MultImageActivity;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.payment.wx.WxpayUser;
import com.zalrevan.shanghui.shou.HuiFeiZhifuActivity;
import com.zalrevan.shanghui.shou.SearchResultActivity;

import com.zalrevan.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * Job 6 of the start: a run through every screen of the manifest. From the launcher and the tabs of a logged-in
 * member, each screen is opened with the intent its starter sends, its server answers arrive, and every control it
 * shows is tapped in turn; the screens those taps start are opened the same way. Any missing layout, view, string,
 * colour or image (or any other crash) fails the run, and so does a manifest screen that nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Set<String> opened = new TreeSet<>();
    private StubServer server;
    private String phone;

    @Test
    public void everyScreenOpensFromItsStarter() throws Exception {
        server = TestSupport.startServer();
        try {
            Set<String> manifest = new TreeSet<>();
            for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                manifest.add(a.name);
            }
            // a member, from the launcher and the tabs; then a non-member's tabs (the join row)
            crawl(TestSupport.MEMBER, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), new Intent(app, MainActivity.class));
            opened.remove(MainActivity.class.getName());
            crawl(TestSupport.NON_MEMBER, new Intent(app, MainActivity.class));
            // what taps alone don't reach: the end of a filled form, a hotel's cover, a chosen payment, the privilege
            // popup's pages; then what no screen of the app starts (WeChat's answer, and three with no starter)
            ArrayList<String> cover = new ArrayList<>(Collections.singletonList(server.baseUrl() + "cover.jpg"));
            crawl(TestSupport.MEMBER,
                    AirportPrivilegeSateActivity.Companion.buildIntent(app, "姓名：张会长"),
                    ImmigrantVisaSateActivity.Companion.buildIntent(app, "姓名：张会长"),
                    HealthExaminationSateActivity.Companion.buildIntent(app, true),
                    MultImageActivity.Companion.buildIntent(app, cover, 0),
                    new Intent(app, AlipayUser.class).putExtra("payStr", "total_amount=5800"),
                    new Intent(app, WxpayUser.class).putExtra("payStr", "{}"),
                    new Intent().setClassName(app, "com.zalrevan.shanghui.wxapi.WXPayEntryActivity"),
                    new Intent(app, HuiFeiZhifuActivity.class),
                    new Intent(app, SearchResultActivity.class),
                    CarDatePickerActivity.Companion.buildIntent(app, false));
            assertEquals(manifest, opened);
        } finally {
            server.stop();
        }
    }

    /** Opens each screen the intents name, and each one its taps start, once. */
    private void crawl(String phone, Intent... intents) throws Exception {
        this.phone = phone;
        TestSupport.login(server, phone);
        Deque<Intent> queue = new ArrayDeque<>(Arrays.asList(intents));
        while (!queue.isEmpty()) {
            Intent intent = queue.poll();
            String name = intent.getComponent().getClassName();
            if (!opened.add(name)) continue;
            if (MyApplication.getInstance().getOpenIdent().isEmpty()) TestSupport.login(server, phone); // a tap logged out
            ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            String type = info.targetActivity != null ? info.targetActivity : name; // an alias opens its target
            Activity screen = Robolectric.buildActivity(Class.forName(type).asSubclass(Activity.class), intent).setup().get();
            settle();
            tapAll(screen, queue);
        }
    }

    /** Types into each empty box, then taps each shown control once, in tree order, looking again after each tap. */
    private void tapAll(Activity screen, Deque<Intent> queue) throws Exception {
        Set<View> tapped = Collections.newSetFromMap(new IdentityHashMap<>());
        for (int n = 0; n < 150; n++) {
            View next = firstUntapped(screen.getWindow().getDecorView(), tapped);
            if (next == null) return;
            tapped.add(next);
            // the Kotlin screens drop a tap within 500 ms of the one before, as a user's would not be
            if (screen instanceof com.zalrevan.shanghui.common.BaseActivity) Thread.sleep(510);
            if (next instanceof EditText) {
                ((EditText) next).setText(phone);
            } else if (next instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) next;
                list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
            } else {
                next.performClick();
            }
            settle();
            for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) if (d.isShowing()) d.dismiss();
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) queue.add(started);
            }
        }
    }

    private static View firstUntapped(View view, Set<View> tapped) {
        if (!view.isShown()) return null;
        boolean control = view instanceof AdapterView ? ((AdapterView<?>) view).getOnItemClickListener() != null
                && ((AdapterView<?>) view).getCount() > 0
                : view instanceof EditText ? view.isEnabled() && ((EditText) view).length() == 0
                : view.isClickable() && (view.hasOnClickListeners() || view instanceof CompoundButton);
        if (control && !tapped.contains(view)) return view;
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstUntapped(group.getChildAt(i), tapped);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the server's answers arrive on the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
