/*
 * Opens HealthExaminationSateActivity from its companion's buildIntent with a member logged in.
 * The stub server is either seeded with one health row or started empty. The screen fills itself
 * from the server asynchronously, so each test idles until the text appears or the activity
 * finishes. The server field is assigned inside each test and stopped in tearDown, so every new
 * test must set it.
 */
package com.zalrevan.shanghui.other;

import static com.zalrevan.shanghui.shou.SeedRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.shou.SeedRows;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Health exam status: with an appointment it shows its state and details; without one it closes. */
@RunWith(RobolectricTestRunner.class)
public class HealthExaminationSateActivityTest {
    private StubServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Both tests open the screen through this helper, so only the seeded data differs between
     * them.
     */
    private static HealthExaminationSateActivity open() {
        Context app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(HealthExaminationSateActivity.class,
                HealthExaminationSateActivity.Companion.buildIntent(app, true)).setup().get();
    }

    @Test
    public void showsTheAppointment() throws Exception {
        // Calendar.getInstance() keeps the current seconds and milliseconds. Only the date is
        // asserted, as "2024-04-01", so those leftover parts do not matter.
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.APRIL, 1, 9, 0);
        // This row is traced into the details: sex "0" must show as "男", and where, hospital and
        // hospital_where join into "重庆重医附一院体检中心袁家岗". The reserve time is sent as epoch
        // milliseconds in a string, and status 1 is expected to give the confirmed message.
        server = SeedRows.startWith("health", row("user_id", 1, "user_name", "张会长", "sex", "0", "phone", TestSupport.MEMBER,
                "where", "重庆", "hospital", "重医附一院体检中心", "hospital_where", "袁家岗", "address", "渝中区袁家岗",
                "reserve_time", String.valueOf(day.getTimeInMillis()), "remark", "空腹", "status", 1));
        TestSupport.login(server, TestSupport.MEMBER);
        HealthExaminationSateActivity state = open();
        TextView text = state.findViewById(R.id.status_txtState);
        // The wait requires the view to be both shown and non-empty, so the assertions run only
        // after the server's answer has filled it.
        TestSupport.idleUntil(() -> text.isShown() && text.getText().length() > 0);
        assertEquals("您的预约已确认，请准时前往体检", text.getText().toString());
        String details = ((TextView) state.findViewById(R.id.status_txtContent)).getText().toString();
        assertTrue(details, details.contains("姓名：张会长") && details.contains("性别：男")
                && details.contains("体检医院：重庆重医附一院体检中心袁家岗") && details.contains("预约时间：2024-04-01"));
    }

    @Test
    public void closesWithoutAnAppointment() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, TestSupport.MEMBER);
        HealthExaminationSateActivity state = open();
        // The only check is that the screen closes itself when the server holds no appointment for
        // the member.
        TestSupport.idleUntil(state::isFinishing);
    }
}
