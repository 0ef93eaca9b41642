/*
 * Checks the app's entry path in one test. Resolving the launcher intent within the app's own
 * package must give GuideActivity, whose pager holds four pages and whose close text finishes it
 * and starts LoginActivity. The stub server is started only for the second half, where a stored
 * member login makes LoginActivity finish at once and start MainActivity. The finally stops the
 * server even when an assertion fails.
 */
package com.zalrevan.shanghui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.wo.LoginActivity;
import com.zalrevan.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /** The launcher pages through the guide, then goes to login; with a stored session login goes on to the tabs. */
    @Test
    public void guideLeadsToLoginAndAStoredSessionToTheTabs() throws Exception {
        // Limiting the intent to this package keeps the resolution to the app's own manifest entry
        // and away from any other launcher activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.zalrevan.shanghui");
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name;
        assertEquals(GuideActivity.class.getName(), launcher);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.guide_vPager)).getAdapter().getCount());
        // The close is checked straight after the click, so the guide finishes and starts login
        // synchronously.
        guide.findViewById(R.id.guide_txtClose).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        StubServer server = TestSupport.startServer();
        try {
            TestSupport.login(server, TestSupport.MEMBER);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // With a session already stored, login never shows its form: it finishes during setup
            // and hands on to the tabs.
            assertTrue(login.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
