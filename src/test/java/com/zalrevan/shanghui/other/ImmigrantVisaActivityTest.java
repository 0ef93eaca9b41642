/*
 * Walks one member through the immigration and visa flow against a stub server that is started and
 * logged in before the test. The info screen loads its detail page into a WebView and offers a
 * service link. Its submit starts the apply form, which checks its fields in order before posting.
 * Each next screen is built from the intent the previous one queued, so the chain runs without a
 * real activity stack. The server's log confirms that the POST reached it.
 */
package com.zalrevan.shanghui.other;

import static com.zalrevan.shanghui.other.AirportPrivilegeActivityTest.tap;
import static com.zalrevan.shanghui.other.AirportPrivilegeActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowToast;

/** Immigration and visa: the information page, its service link, and the apply form through to the request's status. */
@RunWith(RobolectricTestRunner.class)
public class ImmigrantVisaActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.MEMBER);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void appliesForARenewalAndShowsTheRequest() throws Exception {
        ImmigrantVisaActivity info = Robolectric.buildActivity(ImmigrantVisaActivity.class).setup().get();
        WebView page = info.findViewById(R.id.immigrant_visa_webView);
        // The URL is checked right after setup, with no idling, so the info page loads it while
        // being created rather than after a server reply.
        assertEquals("https://admin.app.example/h5/#/immigration-detail", shadowOf(page).getLastLoadedUrl());
        tap(info.findViewById(R.id.immigrant_visa_txtService));
        // The service page starts only after an asynchronous step, so the test idles before
        // reading the queued intent.
        TestSupport.idleUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        Intent service = shadowOf(info).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getStringExtra(WebActivity.key_url).endsWith("/h5/#/chat/4"));

        tap(info.findViewById(R.id.immigrant_visa_btnSubmit));
        // Building the form from the queued intent passes it whatever extras the info screen set.
        ImmigrantVisaApplyActivity form = Robolectric.buildActivity(ImmigrantVisaApplyActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // On an empty form the name rule fires first; once name and phone are filled, the country
        // rule of the default immigration choice blocks the submit.
        tap(form.findViewById(R.id.immigrant_visa_apply_btnSubmit));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.immigrant_visa_apply_editName, "张会长");
        type(form, R.id.immigrant_visa_apply_editPhone, TestSupport.MEMBER);
        tap(form.findViewById(R.id.immigrant_visa_apply_btnSubmit)); // immigration asks for the country
        assertEquals("请输入移民国家", ShadowToast.getTextOfLatestToast());

        // Choosing visa hides the country box and shows the visa choices, which takes the country
        // rule out of the way.
        tap(form.findViewById(R.id.immigrant_visa_apply_rbVisa));
        assertEquals(View.GONE, form.findViewById(R.id.immigrant_visa_apply_editCountry).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.immigrant_visa_apply_rgVisaVal).getVisibility());
        tap(form.findViewById(R.id.immigrant_visa_apply_rbVisaAgain));
        tap(form.findViewById(R.id.immigrant_visa_apply_btnSubmit));
        // The form finishes only after the post completes; the log entry records the request and
        // its result.
        TestSupport.idleUntil(form::isFinishing);
        assertTrue(server.log().contains("POST visa -> 200 success"));

        // The status screen is opened from the intent the form queued on finishing.
        ImmigrantVisaSateActivity state = Robolectric.buildActivity(ImmigrantVisaSateActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("您的预约已提交，请等待客服审核", ((TextView) state.findViewById(R.id.status_txtState)).getText().toString());
        String details = ((TextView) state.findViewById(R.id.status_txtContent)).getText().toString();
        // "续签" is the word for the rbVisaAgain choice tapped above, so the submitted choice
        // reaches the status details.
        assertTrue(details, details.contains("业务类型：签证") && details.contains("签证：续签"));
    }
}
