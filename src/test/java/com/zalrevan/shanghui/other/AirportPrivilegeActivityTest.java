/*
 * Tests the airport privilege form against the stub server, with a member logged in before each
 * test. openForm builds the activity and waits until the name field is shown, because the form
 * appears only after the server has answered. tap waits more than 500 ms before each click, so
 * BaseActivity does not drop it, and then idles the main looper. submitExpecting taps submit and
 * checks the toast. The main test reads each validation message in turn, picks tomorrow in the
 * date dialog, books, opens the status screen the form started, and then shows that the server
 * refuses a second booking.
 */
package com.zalrevan.shanghui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.stubserver.StubServer;
import com.melritor.tioappshell.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Airport privilege: the form opens once the server answers, checks its fields, books once and shows the booking. */
@RunWith(RobolectricTestRunner.class)
public class AirportPrivilegeActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Logging in as a member is needed for the form to open.
        TestSupport.login(server, TestSupport.MEMBER);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** A tap as a user makes it: more than 500 ms after the one before (BaseActivity drops faster ones). */
    static void tap(View view) throws InterruptedException {
        // 510 ms clears the 500 ms window by a small margin; each tap therefore costs about half a
        // second of test time.
        Thread.sleep(510);
        view.performClick();
        // Idling runs the work the click posted, so a toast or dialog is in place before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static AirportPrivilegeActivity openForm() throws InterruptedException {
        AirportPrivilegeActivity form = Robolectric.buildActivity(AirportPrivilegeActivity.class).setup().get();
        // isShown is true only when the field and all its parents are visible, which happens once
        // the server's answer has been handled.
        TestSupport.idleUntil(() -> form.findViewById(R.id.airport_privilege_editName).isShown());
        return form;
    }

    private static void submitExpecting(AirportPrivilegeActivity form, String message) throws InterruptedException {
        tap(form.findViewById(R.id.airport_privilege_btnSubmit));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void booksOnceWithEveryFieldAndShowsTheBooking() throws Exception {
        AirportPrivilegeActivity form = openForm();
        submitExpecting(form, "请输入姓名");
        type(form, R.id.airport_privilege_editName, "张会长");
        // A seven-digit number is refused as malformed.
        type(form, R.id.airport_privilege_editPhone, "1380000");
        submitExpecting(form, "手机号码格式错误");
        type(form, R.id.airport_privilege_editPhone, TestSupport.MEMBER);
        submitExpecting(form, "请选择预约日期");

        tap(form.findViewById(R.id.airport_privilege_txtSubscribeDate));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar and DatePickerDialog both count months from zero, so the month is passed on
        // unchanged.
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // %tF formats the date as year-month-day, the form the date field is expected to show.
        String day = String.format("%tF", tomorrow);
        assertEquals(day, ((TextView) form.findViewById(R.id.airport_privilege_txtSubscribeDate)).getText().toString());
        submitExpecting(form, "请输入航班号");
        type(form, R.id.airport_privilege_editFlightNumber, "CA1234");
        type(form, R.id.airport_privilege_editPlaceStart, "江北机场");
        // The flight number and the departure airport are filled together, so the next message
        // names the arrival airport.
        submitExpecting(form, "请输入到达机场");
        type(form, R.id.airport_privilege_editPlaceEnd, "首都机场");

        tap(form.findViewById(R.id.airport_privilege_btnSubmit));
        // A successful booking finishes the form and starts the status screen.
        TestSupport.idleUntil(form::isFinishing);
        Intent state = shadowOf(form).getNextStartedActivity();
        AirportPrivilegeSateActivity booked = Robolectric.buildActivity(AirportPrivilegeSateActivity.class, state).setup().get();
        assertEquals("机场特权", ((TextView) booked.findViewById(R.id.head_vTitle)).getText().toString());
        String details = ((TextView) booked.findViewById(R.id.status_txtContent)).getText().toString();
        // The status text must repeat the booked date, the flight and the arrival airport.
        assertTrue(details, details.contains("预约日期：" + day) && details.contains("航班号：CA1234") && details.contains("到达机场：首都机场"));

        // stored: a second booking is refused with the server's reason
        AirportPrivilegeActivity again = openForm();
        // Every field is valid here, and the date text is set directly without the picker, so the
        // server's refusal is the only thing left to stop the booking.
        type(again, R.id.airport_privilege_editName, "张会长");
        type(again, R.id.airport_privilege_editPhone, TestSupport.MEMBER);
        ((TextView) again.findViewById(R.id.airport_privilege_txtSubscribeDate)).setText(day);
        type(again, R.id.airport_privilege_editFlightNumber, "CA1234");
        type(again, R.id.airport_privilege_editPlaceStart, "江北机场");
        type(again, R.id.airport_privilege_editPlaceEnd, "首都机场");
        tap(again.findViewById(R.id.airport_privilege_btnSubmit));
        // Waiting for a showing dialog that has confirm_txtContent tells the confirm dialog apart
        // from any other dialog still recorded as the latest.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txtContent) != null);
        assertEquals("您已预约机场贵宾服务，请等待客服联系",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_txtContent)).getText().toString());
        // A refused booking leaves the form open.
        assertTrue(!again.isFinishing());
    }

    /** The service link opens the airport service's page (counselor of service type 2). */
    @Test
    public void serviceLinkOpensItsPage() throws Exception {
        AirportPrivilegeActivity form = openForm();
        tap(form.findViewById(R.id.airport_privilege_txtService));
        TestSupport.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent page = shadowOf(form).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // Only the end of the URL is checked, because the host part comes from the server's
        // answer.
        assertTrue(page.getStringExtra(WebActivity.key_url).endsWith("/h5/#/chat/3"));
    }

    /** Without an answer from the server the form stays closed and says why, with a retry. */
    @Test
    public void withoutTheServerSaysWhyNot() throws Exception {
        // HttpApi is pointed at a local port where no answer is expected, so the form's first
        // request fails.
        HttpApi.getInstance().create("http://127.0.0.1:9/index.php/");
        AirportPrivilegeActivity form = Robolectric.buildActivity(AirportPrivilegeActivity.class).setup().get();
        TextView why = form.findViewById(R.id.load_txtMessage);
        // The failure message is set only after the request has failed, so the test waits for its
        // text.
        TestSupport.idleUntil(() -> "加载失败，请检查网络后再进行重试..".equals(why.getText().toString()));
        assertTrue(why.isShown());
        // The form's fields stay hidden while the failure message shows.
        assertTrue(!form.findViewById(R.id.airport_privilege_editName).isShown());
    }
}
