package com.zalrevan.shanghui.shou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.common.CalendarView;
import com.zalrevan.shanghui.dialog.ConfirmDialog;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

/** Car and airport-transfer bookings: the date picker, the forms, their refusals. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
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

    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The date picker as HaoCheZhuanSiActivity opens it, once the model's days have arrived. */
    static SelectDateActivity picker(int modelId) throws Exception {
        Intent intent = new Intent().putExtra(SelectDateActivity.intentkey_comein_haoche_id, modelId);
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> picker.serverData_haoche_date != null && picker.selectDateFragment1.calendarView != null);
        return picker;
    }

    /** The calendar cell of a day ahead, from whichever month page holds it. */
    static View cell(SelectDateActivity picker, String backDate) {
        for (SelectDateFragment f : new SelectDateFragment[]{picker.selectDateFragment0, picker.selectDateFragment1}) {
            CalendarView.CalendarAdapter adapter = f.calendarView.calendarAdapter;
            for (int i = 0; i < adapter.getCount(); i++) {
                CalendarView.DayInfo d = (CalendarView.DayInfo) adapter.getItem(i);
                if (d.dayType == CalendarView.DayType.DAY_TYPE_NOW && d.backDate.equals(backDate)) return adapter.getView(i, null, null);
            }
        }
        throw new AssertionError("no cell for " + backDate);
    }

    static String mark(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_sub_mark)).getText().toString();
    }

    /**
     * A day's mark and the periods listed when it is chosen come from the same server entry (the
     * list starts with tomorrow); a full day can't be chosen; "完成" hands the day back.
     */
    @Test
    public void calendarMarksAndListsEachDaysOwnPeriods() throws Exception {
        SelectDateActivity picker = picker(1); // model 1: 09:00-12:00 and 14:00-18:00, 09:00-11:00 taken in 2 days
        View tomorrow = cell(picker, day(1));
        assertEquals("预定", mark(tomorrow));
        Ui.click(tomorrow);
        AlertDialog periods = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, periods.getListView().getCount());
        assertEquals("09:00-12:00", periods.getListView().getItemAtPosition(0));
        Ui.click(cell(picker, day(2)));
        periods = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, periods.getListView().getCount());
        assertEquals("14:00-18:00", periods.getListView().getItemAtPosition(0));

        Ui.click(picker, R.id.tv_right);
        Intent back = shadowOf(picker).getResultIntent();
        assertEquals(day(2), ((CalendarView.DayInfo) back.getSerializableExtra(SelectDateActivity.extraKey_backDate)).backDate);

        SelectDateActivity full = picker(2); // model 2: 09:00-18:00, 10:00-12:00 taken in 3 days
        View taken = cell(full, day(3));
        assertEquals("已满", mark(taken));
        Ui.click(taken);
        assertTrue(full.tvSelectedShowDate.getText().length() == 0);
    }

    /** A day tapped when the model's days could not be had is still chosen and marked. */
    @Test
    public void dayIsChosenWithoutTheModelsDays() throws Exception {
        Intent intent = new Intent().putExtra(SelectDateActivity.intentkey_comein_haoche_id, 9); // no such model
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> logged(server, "GET cars -> 201 车型不存在") && picker.selectDateFragment1.calendarView != null);
        Ui.click(cell(picker, day(1)));
        assertEquals(day(1), picker.currSelectDayInfo.backDate);
        assertTrue(picker.currSelectDayInfo.checked);
    }

    /** Taps the date field, picks the day in the picker it opens, and comes back with "完成". */
    static void pickDay(ActivityController<? extends Activity> form, String backDate) throws Exception {
        Ui.click(form.get(), R.id.tv_date);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(form.get()).getNextStartedActivityForResult();
        assertEquals(SelectDateActivity.selectDateRequestCode, started.requestCode);
        Intent intent = started.intent;
        SelectDateActivity picker = Robolectric.buildActivity(SelectDateActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> picker.serverData_haoche_date != null && picker.selectDateFragment1.calendarView != null);
        Ui.click(cell(picker, backDate));
        Ui.click(picker, R.id.tv_right);
        shadowOf(form.get()).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        form.pause().resume();
    }

    /** Taps a time field and sets the time in the dialog it opens. */
    static void pickTime(Activity form, int id, int hour, int minute) {
        Ui.click(form, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        Ui.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static boolean logged(StubServer server, String line) {
        return server.log().contains(line);
    }

    /**
     * Car booking: the models come as tiles and the chosen one's fee shows, with the member's
     * remaining count; a date from the calendar and free times pass the slot check; a missing
     * destination is refused; the booking goes on to payment.
     */
    @Test
    public void carBookingGoesOnToPayment() throws Exception {
        ActivityController<HaoCheZhuanSiActivity> c = Robolectric.buildActivity(HaoCheZhuanSiActivity.class).setup();
        HaoCheZhuanSiActivity form = c.get();
        LinearLayout tiles = form.findViewById(R.id.ll_chexing);
        TestSupport.idleUntil(() -> tiles.getChildCount() == 2 && "2".equals(Ui.text(form, R.id.tv_shenyu_num)));
        assertEquals("￥1200", Ui.text(form, R.id.tv_fwfy));
        Ui.click(tiles.getChildAt(1));
        assertEquals("￥1000", Ui.text(form, R.id.tv_fwfy));

        Ui.click(form, R.id.tv_start_time);
        assertEquals("请选择可预约的日期", ShadowToast.getTextOfLatestToast());
        pickDay(c, day(1));
        assertEquals(day(1), Ui.text(form, R.id.tv_date));
        pickTime(form, R.id.tv_start_time, 9, 0);
        pickTime(form, R.id.tv_end_time, 11, 0);
        TestSupport.idleUntil(() -> logged(server, "POST specials -> 200 success"));

        Ui.click(form, R.id.rl_tijiao);
        assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast());
        Ui.type(form, R.id.et_dest, "江北机场");
        Ui.click(form, R.id.rl_tijiao);
        TestSupport.idleUntil(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent pay = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(OrderZhifuActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra(OrderZhifuActivity.intentkey_haocheZhifu, false));
        assertTrue(pay.getIntExtra(OrderZhifuActivity.intentkey_orderzhifuData, -1) > 0);
    }

    /**
     * Taken times are refused with the free periods: by the check when a time is picked, and by the
     * server on submit when the day changed after the check.
     */
    @Test
    public void takenTimesAreRefusedWithTheFreePeriods() throws Exception {
        ActivityController<HaoCheZhuanSiActivity> c = Robolectric.buildActivity(HaoCheZhuanSiActivity.class).setup();
        HaoCheZhuanSiActivity form = c.get();
        TestSupport.idleUntil(() -> "2".equals(Ui.text(form, R.id.tv_shenyu_num)) && form.selectHaocheId == 1);
        Ui.type(form, R.id.et_dest, "江北机场");
        pickDay(c, day(1));
        pickTime(form, R.id.tv_start_time, 9, 30);
        pickTime(form, R.id.tv_end_time, 10, 30);
        TestSupport.idleUntil(() -> logged(server, "POST specials -> 200 success"));

        pickDay(c, day(2)); // model 1 has 09:00-11:00 taken that day
        Ui.click(form, R.id.rl_tijiao);
        BooleanSupplier periodsShown = () -> "14:00-18:00".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        TestSupport.idleUntil(() -> logged(server, "POST specials -> 200 fail") && periodsShown.getAsBoolean());
        assertEquals(null, shadowOf(form).getNextStartedActivityForResult());

        pickTime(form, R.id.tv_start_time, 9, 45);
        TestSupport.idleUntil(() -> server.log().stream().filter(l -> l.equals("POST specials -> 200 fail")).count() == 2
                && periodsShown.getAsBoolean()); // the reply's dialog, shown after the server logs it
        Ui.click(form, R.id.rl_tijiao);
        assertEquals("请选择可预约的时间", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Airport transfer: each missing field is refused with its message; a full booking is stored
     * and the screen closes.
     */
    @Test
    public void airportTransferIsStoredAndCloses() throws Exception {
        ActivityController<JiSongJiFuWuActivity> c = Robolectric.buildActivity(JiSongJiFuWuActivity.class).setup();
        JiSongJiFuWuActivity form = c.get();
        TestSupport.idleUntil(() -> "3".equals(Ui.text(form, R.id.tv_shenyu_num)));
        Ui.click(form, R.id.rl_tijiao);
        assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast());
        Ui.type(form, R.id.et_dest, "江北机场");
        Ui.click(form, R.id.rl_tijiao);
        assertEquals("请输入航班号", ShadowToast.getTextOfLatestToast());
        Ui.type(form, R.id.et_hbh, "CA1234");
        Ui.click(form, R.id.rl_tijiao);
        assertEquals("请选择预约日期", ShadowToast.getTextOfLatestToast());
        pickDay(c, day(1));
        pickTime(form, R.id.tv_start_time, 8, 0);
        pickTime(form, R.id.tv_end_time, 9, 0);
        Ui.click(form, R.id.rl_tijiao);
        TestSupport.idleUntil(form::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logged(server, "POST planes -> 200 success"));
    }

    /** With no transfers left the count stays 0 and a booking is refused before it is sent. */
    @Test
    public void airportTransferIsRefusedWithNoneLeft() throws Exception {
        for (int i = 0; i < 3; i++)
            HttpApi.getInstance().getHttpInterface().postJSJFW("CA1", day(1), "08:00", "09:00", "", "机场", "").execute();
        JiSongJiFuWuActivity form = Robolectric.buildActivity(JiSongJiFuWuActivity.class).setup().get();
        TestSupport.idleUntil(() -> "您可用的接送机服务次数为零".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", Ui.text(form, R.id.tv_shenyu_num));
        Ui.type(form, R.id.et_dest, "机场");
        Ui.type(form, R.id.et_hbh, "CA1");
        ShadowToast.reset();
        Ui.click(form, R.id.rl_tijiao);
        assertEquals("您可用的接送机服务次数为零", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.log().stream().filter(l -> l.startsWith("POST planes")).count());
    }

    /** A non-member sees the join hint instead of a count, and submitting offers to join. */
    @Test
    public void nonMembersGetTheJoinPrompt() throws Exception {
        TestSupport.login(server, TestSupport.NON_MEMBER);
        for (Class<? extends Activity> screen : new Class[]{HaoCheZhuanSiActivity.class, JiSongJiFuWuActivity.class}) {
            Activity form = Robolectric.buildActivity(screen).setup().get();
            assertEquals(View.GONE, form.findViewById(R.id.llySurplusCount).getVisibility());
            assertEquals(View.VISIBLE, form.findViewById(R.id.txtVipJoinHint).getVisibility());
            Ui.click(form, R.id.rl_tijiao);
            ConfirmDialog join = (ConfirmDialog) ShadowDialog.getLatestDialog();
            assertEquals(form.getString(R.string.join_vip_hint), join.getMessage());
        }
        assertFalse(server.log().stream().anyMatch(l -> l.startsWith("GET plane_info")));
    }
}
