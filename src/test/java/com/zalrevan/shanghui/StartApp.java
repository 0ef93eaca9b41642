package com.zalrevan.shanghui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zalrevan.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app the way Android would, with Robolectric as the phone. It starts the
 * server replacement on 127.0.0.1, points the app at it, starts the launcher activity of the manifest and follows
 * the screens a user reaches (guide, login with the SMS code from the server's log, the five tabs, the salons, a
 * home banner's shop and its navigation), writing a PNG of each to target/screens, then prints the server's log.
 * The phone stands in 重庆 unless -Dbaidu.location says otherwise. Run only when asked for (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private final File screens = new File("target/screens");
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        com.zalrevan.shanghui.retrofit.HttpApi.getInstance().create(server.start(0));
        screens.mkdirs();
        // the phone's position (-Dbaidu.location overrides it), which the user lets the app use
        if (System.getProperty("baidu.location") == null) System.setProperty("baidu.location", "29.56,106.57,重庆市,重庆市渝中区解放碑");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity guide = start(launch.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(launch, 0).activityInfo.name), "guide");
            guide.findViewById(R.id.guide_txtClose).performClick();

            Activity login = start(shadowOf(guide).getNextStartedActivity(), "login");
            ((EditText) login.findViewById(R.id.et_phone)).setText(TestSupport.MEMBER);
            login.findViewById(R.id.tv_yzm).performClick();
            TestSupport.idleUntil(() -> server.log().stream().anyMatch(l -> l.startsWith("SMS to")));
            ((EditText) login.findViewById(R.id.et_yzm)).setText(TestSupport.smsCode(server, TestSupport.MEMBER));
            login.findViewById(R.id.bt_login).performClick();
            TestSupport.idleUntil(login::isFinishing);

            Activity main = start(shadowOf(login).getNextStartedActivity(), "main");
            int[] tabs = {R.id.rb0, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4};
            for (int i = 0; i < tabs.length; i++) {
                ((RadioButton) main.findViewById(tabs[i])).setChecked(true);
                settle();
                save(main, "tab" + i);
            }
            ((RadioButton) main.findViewById(R.id.rb1)).setChecked(true);
            ((TabLayout) main.findViewById(R.id.idTaLayout)).getTabAt(1).select(); // the salons
            settle();
            save(main, "tab1-salons");

            ((RadioButton) main.findViewById(R.id.rb0)).setChecked(true);
            ViewPager banners = main.findViewById(R.id.vp_roll);
            Intent next = null;
            while (shadowOf(main).getNextStartedActivity() != null) ;
            for (int i = 0; i < banners.getChildCount(); i++) { // the banner that opens a shop
                banners.getChildAt(i).performClick();
                Intent opened = shadowOf(main).getNextStartedActivity();
                if (opened != null && opened.getComponent().getClassName().endsWith("ShopDetailActivity")) next = opened;
            }
            Activity shop = start(next, "shop");
            shop.findViewById(R.id.tv_loc).performClick();
            start(shadowOf(shop).getNextStartedActivity(), "navigation");
        } finally {
            System.out.println("== server log");
            for (String line : server.log()) System.out.println(line);
            System.out.println("== screens in " + screens.getAbsolutePath());
            server.stop();
        }
    }

    private Activity start(Intent intent, String name) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        settle();
        save(activity, name);
        return activity;
    }

    /** Lets the server's answers arrive on the main looper. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
