package com.zalrevan.shanghui.shou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.shanghui.common.CalendarView;
import com.zalrevan.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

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
        tomorrow.performClick();
        AlertDialog periods = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, periods.getListView().getCount());
        assertEquals("09:00-12:00", periods.getListView().getItemAtPosition(0));
        cell(picker, day(2)).performClick();
        periods = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, periods.getListView().getCount());
        assertEquals("14:00-18:00", periods.getListView().getItemAtPosition(0));

        picker.findViewById(R.id.tv_right).performClick();
        Intent back = org.robolectric.Shadows.shadowOf(picker).getResultIntent();
        assertEquals(day(2), ((CalendarView.DayInfo) back.getSerializableExtra(SelectDateActivity.extraKey_backDate)).backDate);

        SelectDateActivity full = picker(2); // model 2: 09:00-18:00, 10:00-12:00 taken in 3 days
        View taken = cell(full, day(3));
        assertEquals("已满", mark(taken));
        taken.performClick();
        assertTrue(full.tvSelectedShowDate.getText().length() == 0);
    }
}
