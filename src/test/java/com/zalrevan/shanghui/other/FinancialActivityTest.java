/*
 * Drives FinancialActivity under Robolectric against a stub server that is started fresh before
 * each test and stopped after it. The TestSupport login is stored before the screen is built, so
 * the activity already has that session when it is created. Both tests tap the same submit button.
 * The member case waits for a started activity and checks its web address. The non-member case
 * checks the join dialog's text and that nothing was started.
 */
package com.zalrevan.shanghui.other;

import static com.zalrevan.shanghui.other.AirportPrivilegeActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.stubserver.StubServer;
import com.melritor.tioappshell.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Finance: a member's tap opens the finance service page, a non-member is asked to join. */
@RunWith(RobolectricTestRunner.class)
public class FinancialActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void aMemberGetsTheServicePage() throws Exception {
        // Login must come before buildActivity().setup(), because setup runs the create and resume
        // steps and the screen reads the session then.
        TestSupport.login(server, TestSupport.MEMBER);
        FinancialActivity finance = Robolectric.buildActivity(FinancialActivity.class).setup().get();
        tap(finance.findViewById(R.id.financial_btnSubmit));
        // The page starts only after the server answers, so the test idles until an intent is
        // queued; peek leaves it in the queue for the get on the next line.
        TestSupport.idleUntil(() -> shadowOf(finance).peekNextStartedActivity() != null);
        Intent page = shadowOf(finance).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(WebActivity.key_url).endsWith("/h5/#/chat/4"));
    }

    @Test
    public void aNonMemberIsAskedToJoin() throws Exception {
        TestSupport.login(server, TestSupport.NON_MEMBER);
        FinancialActivity finance = Robolectric.buildActivity(FinancialActivity.class).setup().get();
        tap(finance.findViewById(R.id.financial_btnSubmit));
        // The dialog is read straight after the tap with no idling, so the test expects the
        // non-member dialog to be shown without waiting on the server.
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(join.isShowing());
        assertEquals(finance.getString(R.string.join_vip_hint), ((TextView) join.findViewById(R.id.confirm_txtContent)).getText().toString());
        // An empty queue proves the non-member was not sent to the service page as well.
        assertNull(shadowOf(finance).getNextStartedActivity());
    }
}
