/*
 * Shows a month as a 42-cell grid for picking a date. initCalendarWithMonthOffset moves the shared
 * calendar and decides whether today's month is shown. showCalendar then refills the reused
 * DayInfo array with trailing days of the previous month, every day of the shown month and leading
 * days of the next month, and hands the array to a new CalendarAdapter. The adapter draws only the
 * shown month's days and marks availability from the activity's server data for dates 1 to 30 days
 * away. On a tap it reports the day through the activity's onSelectedDate and marks it checked.
 * selectDateFragment must be set before the first showCalendar call.
 */
package com.zalrevan.shanghui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.shou.SelectDateActivity;
import com.zalrevan.shanghui.shou.SelectDateFragment;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.TimeUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarView extends LinearLayout {

    /**
     * Six rows of seven days, enough for up to 7 leading cells plus 31 days (38 cells).
     */
    private static final int MAX_DAY_COUNT = 42;
    private GridView dateGrid;
    /**
     * Created once and refilled on every showCalendar call. The adapter holds the same DayInfo
     * objects, so flags it sets are seen here.
     */
    private DayInfo[] dayInfos = new DayInfo[MAX_DAY_COUNT];
    /**
     * True while the shown month is today's month. It is set by initCalendarWithMonthOffset and
     * read in showCalendar and in the click handler.
     */
    boolean currMonth = false;
    /**
     * The view's current position. Offsets are applied to it, and showCalendar steps it back one
     * month temporarily and then forward again.
     */
    public final Calendar calendar = Calendar.getInstance();
    /**
     * Pads month and day to two digits, so 3 becomes "03" in backDate and showTxt.
     */
    private DecimalFormat df = new DecimalFormat("00");
    private Context context;

    public CalendarView(Context context) {
        super(context);
        init(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates widget_calendar and keeps only its grid. Nothing is drawn until
     * initCalendarWithMonthOffset is called.
     */
    private void init(Context context) {
        this.context = context;
        View rootView = View.inflate(context, R.layout.widget_calendar, null);
        dateGrid = (GridView) rootView
                .findViewById(R.id.widgetCalendar_calendar);
        setOrientation(VERTICAL);
        addView(rootView);
    }

    public SelectDateFragment selectDateFragment;

    //显示日历
    private void showCalendar(Calendar cal) {
        int currentYear = cal.get(Calendar.YEAR);
        int currentMonth = cal.get(Calendar.MONTH) + 1;

        // Splits a four-digit year into century and two-digit year for the weekday formula; for
        // example, 2024 gives 20 and 24.
        int century = Integer.valueOf(String.valueOf(currentYear)
                .substring(0, 2));
        int year = Integer.valueOf(String.valueOf(currentYear).substring(2, 4));
        int month = currentMonth;
        // The formula counts January and February as months 13 and 14 of the previous year.
        if (month == 1 || month == 2) {
            year -= 1;
            month += 12;
        }
        // Gives the weekday of the 1st of the month, from 0 for Sunday to 6 for Saturday, and can
        // be negative because Java's % keeps the sign. For March 2024: 24+6+5−40+10 = 5, a Friday.
        int week = ((year)+(year/4)+(century/4)-2*century+((26*(month+1))/10))%7;

        // Lifts the result into the range 1..7, so 0 (Sunday) becomes 7 and −1 becomes 6.
        if(week<=0){
            week += 7;
        }
        // Converts the weekday to the number of leading cells in a Monday-first row: Tuesday gives
        // 1 and Sunday gives 6. Monday gives 7, so a month starting on Monday gets a full row of
        // the previous month. March 2024 (5) gives 4, so the 1st lands in cell 4.
        if (week == 1) {
            week = 7;
        } else {
            week = week - 1;
        }

        // Called with the unshifted month 1..12, not the 13/14 form used in the formula.
        int dayCount = getDayCount(currentYear, currentMonth);
        // Cells week to week+dayCount−1 hold the shown month; for March 2024 that is cells 4 to
        // 34.
        for (int i = week; i < week + dayCount; i++) {
            if (dayInfos[i] == null)
                dayInfos[i] = new DayInfo();
            dayInfos[i].year = currentYear;
            dayInfos[i].month = currentMonth;
            dayInfos[i].day = (i - week + 1);
            dayInfos[i].dayType = DayType.DAY_TYPE_NOW;
            // Only cells of the shown month get the "已选择: " prefix; the FORE and NEXT labels below
            // omit it.
            dayInfos[i].showTxt = "已选择: " + currentYear + "年" + df.format(currentMonth) + "月" + df.format(dayInfos[i].day) + "日";
            // This Date gives only a first backWeek. The try block below replaces it with the
            // weekday parsed from backDate whenever parsing succeeds.
            java.util.Date date1 = new java.util.Date(currentYear, currentMonth, dayInfos[i].day);
            dayInfos[i].backWeek = TimeUtils.getWeekOfDate(date1);
            dayInfos[i].backDate = currentYear + "-" + df.format(currentMonth) + "-" + df.format(dayInfos[i].day);
            try {
                SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
                dayInfos[i].backWeek = TimeUtils.getWeekOfDate(dateFm.parse(dayInfos[i].backDate));
            } catch (Exception e) {
                LogUtils.ex(e);
            }

            // Only for today's month, today's cell is stored in
            // SelectDateActivity.currDayInfo. The adapter compares cells against it by identity.
            if (currMonth) {
                Calendar temp = Calendar.getInstance();
                temp.setTimeInMillis(cal.getTimeInMillis());
                temp.set(Calendar.DAY_OF_MONTH, dayInfos[i].day);
                if (isDateEqual(Calendar.getInstance(), temp)) {
                    SelectDateActivity.currDayInfo = dayInfos[i];
                }
            }
        }

        // Steps cal back one month to get the previous month's year and length. The +1 step
        // further down moves it forward again.
        cal.add(Calendar.MONTH, -1);
        int year2 = cal.get(Calendar.YEAR);
        int month2 = cal.get(Calendar.MONTH) + 1;
        int dayCountLast2 = getDayCount(year2, month2);
        for (int i = 0; i < week; i++) {
            if (dayInfos[i] == null)
                dayInfos[i] = new DayInfo();
            dayInfos[i].year = year2;
            dayInfos[i].month = month2;
            // Counts back from the previous month's last day. With 29 days and week 4, the leading
            // cells read 26, 27, 28 and 29.
            dayInfos[i].day = dayCountLast2 - week + i + 1;
            dayInfos[i].dayType = DayType.DAY_TYPE_FORE;
            dayInfos[i].showTxt = year2+"年"+df.format(month2)+"月"+df.format(dayInfos[i].day)+"日";
            java.util.Date date1 = new java.util.Date(year2, month2, dayInfos[i].day);
            dayInfos[i].backWeek = TimeUtils.getWeekOfDate(date1);
            dayInfos[i].backDate = year2 + "-" + df.format(month2) + "-" + df.format(dayInfos[i].day);

            try {
                SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
                dayInfos[i].backWeek = TimeUtils.getWeekOfDate(dateFm.parse(dayInfos[i].backDate));
            } catch (Exception e) {
                LogUtils.ex(e);
            }
        }

        // Fills the remaining cells up to 42 with the next month, numbered from 1.
        int year3 = currentMonth == 12 ? currentYear + 1 : currentYear;
        // December rolls over to January of the next year; any other month just adds one.
        int month3 = currentMonth % 12 + 1;
        // Fills whatever is left of the 42 cells. For March 2024 that is 42−31−4 = 7 cells,
        // numbered 1 to 7.
        for (int i = 0; i < MAX_DAY_COUNT - dayCount - week; i++) {
            if (dayInfos[week + dayCount + i] == null)
                dayInfos[week + dayCount + i] = new DayInfo();
            dayInfos[week + dayCount + i].year = year3;
            dayInfos[week + dayCount + i].month = month3;
            dayInfos[week + dayCount + i].day = i + 1;
            dayInfos[week + dayCount + i].dayType = DayType.DAY_TYPE_NEXT;
            dayInfos[week + dayCount + i].showTxt = year3+"年"+df.format(month3)+"月"+df.format(dayInfos[week + dayCount + i].day)+"日";
            java.util.Date date1 = new java.util.Date(year3, month3, dayInfos[week + dayCount + i].day);
            dayInfos[week + dayCount + i].backWeek = TimeUtils.getWeekOfDate(date1);
            dayInfos[week + dayCount + i].backDate = year3 + "-" + df.format(month3) + "-" + df.format(dayInfos[week + dayCount + i].day);

            try {
                SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
                dayInfos[week + dayCount + i].backWeek = TimeUtils.getWeekOfDate(dateFm.parse(dayInfos[week + dayCount + i].backDate));
            } catch (Exception e) {
                LogUtils.ex(e);
            }

        }

        // Every cell is unchecked before the grid is rebuilt, because the objects are reused from
        // the previously shown month.
        for(int i=0;i<dayInfos.length;i++){
            dayInfos[i].checked = false;
        }
        if (selectDateFragment.selectDateActivity.currSelectDayInfo == null) {
            if (selectDateFragment.selectDateActivity.comein_selectCurrDate) {
            }
        }

        cal.add(Calendar.MONTH, +1);
        // A fresh adapter is built on each call, holding references to the same 42 DayInfo
        // objects.
        calendarAdapter = new CalendarAdapter(context, dayInfos);
        dateGrid.setAdapter(calendarAdapter);
    }

    /**
     * monthOffset is added to the calendar's current position, so offsets accumulate across calls.
     * currMonth holds while the shown month is today's month.
     */
    public void initCalendarWithMonthOffset(int monthOffset) {
        // Pass 0 to redraw at the current position, or +1 or −1 to page one month.
        calendar.add(Calendar.MONTH, monthOffset);
        Calendar now = Calendar.getInstance();
        currMonth = calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH);
        showCalendar(calendar);
    }

    /**
     * FORE marks the previous month's spill-over, NOW the shown month and NEXT the following
     * month. Only NOW cells are drawn and respond to taps. getValue returns the numeric code from
     * 0 to 3.
     */
    public enum DayType {
        DAY_TYPE_NONE(0), DAY_TYPE_FORE(1), DAY_TYPE_NOW(2), DAY_TYPE_NEXT(3);

        private int value;

        private DayType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

    }

    // 判断是否为平年（非闰年时返回true）
    private boolean isLeapYear(int year) {
        // Returns true for a common year, such as 2023 or 1900, and false for 2024 or 2000.
        // getDayCount then gives February 28 or 29 days respectively.
        return (year % 4 != 0 || year % 100 == 0) && year % 400 != 0;
    }

    // 获取当月天数
    private int getDayCount(int year, int month) {
        // Months 13 and 14 count like January and February, and any value outside 1..14 yields 0.
        int count = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
            case 13:
                count = 31;
                break;
            case 14:
            case 2:
                count = isLeapYear(year) ? 28 : 29;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                count = 30;
                break;
            default:
                break;
        }
        return count;
    }

    /**
     * Compares the calendar day only and ignores the time of day.
     */
    private boolean isDateEqual(Calendar argCal1, Calendar argCal2) {
        return argCal1.get(Calendar.YEAR) == argCal2.get(Calendar.YEAR)
                && argCal1.get(Calendar.MONTH) == argCal2.get(Calendar.MONTH)
                && argCal1.get(Calendar.DATE) == argCal2.get(Calendar.DATE);
    }

    public CalendarAdapter calendarAdapter;


    public class CalendarAdapter extends BaseAdapter {

        private List<DayInfo> dayInfos = new ArrayList<>();
        private Context context;

        /**
         * Arrays.asList plus addAll copies the references, so this list and the outer array share
         * their DayInfo objects.
         */
        public CalendarAdapter(Context context, DayInfo[] dayInfos) {
            this.context = context;
            if (dayInfos != null && dayInfos.length > 0) {
                this.dayInfos.addAll(Arrays.asList(dayInfos));
            }
        }

        @Override
        public int getCount() {
            return null == dayInfos ? 0 : dayInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return dayInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cells outside the shown month are blanked. Today's cell is grey, and the selected cell
         * is highlighted. Any exception is logged and the cell is returned as far as it was filled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                final DayInfo item = dayInfos.get(position);
                if (null == convertView) {
                    convertView = LayoutInflater
                            .from(BaseApplication.getInstance())
                            .inflate(R.layout.item_calendar, null);
                }
                final TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                final TextView tv_sub_mark = (TextView) convertView.findViewById(R.id.tv_sub_mark);
                final LinearLayout ll_item_content = (LinearLayout) convertView.findViewById(R.id.ll_item_content);
                // The cell shows only the day number, through DayInfo.toString.
                tv_date.setText(item.toString());
                if (item.dayType == DayType.DAY_TYPE_FORE || item.dayType == DayType.DAY_TYPE_NEXT) {
                    tv_date.setVisibility(View.INVISIBLE);
                    tv_sub_mark.setVisibility(View.INVISIBLE);
                    ll_item_content.setBackground(new ColorDrawable(Color.parseColor("#ffffff")));
                } else {
                    tv_date.setVisibility(View.VISIBLE);
                    tv_sub_mark.setVisibility(View.VISIBLE);
                    // Today's cell is found by reference to SelectDateActivity.currDayInfo, which
                    // showCalendar sets only while today's month is shown.
                    if (item == SelectDateActivity.currDayInfo) {
                        tv_date.setTextColor(Color.parseColor("#333333"));
                        tv_sub_mark.setTextColor(getResources().getColor(android.R.color.white));
                        ll_item_content.setBackground(new ColorDrawable(Color.parseColor("#f2f2f2")));
                    }

                    // A checked cell is highlighted only if its showTxt also equals the activity's
                    // tvSelectedShowDate text, so the checked flag alone gives no highlight.
                    if (item.checked && item.showTxt.equals(selectDateFragment.selectDateActivity.tvSelectedShowDate.getText())) {
                        tv_date.setTextColor(getResources().getColor(android.R.color.white));
                        tv_sub_mark.setTextColor(getResources().getColor(android.R.color.white));
                        ll_item_content.setBackground(new ColorDrawable(Color.parseColor("#f0c88c")));
                    } else {
                        // Today's cell keeps its grey styling and its checked flag. Any other cell
                        // that is not highlighted is reset to default colours and unchecked.
                        if (item == SelectDateActivity.currDayInfo) {
                        } else {
                            item.checked = false;
                            tv_date.setTextColor(Color.parseColor("#333333"));
                            tv_sub_mark.setTextColor(Color.parseColor("#dda960"));
                            ll_item_content.setBackground(new ColorDrawable(Color.parseColor("#ffffff")));
                        }

                    }

                    // Cells without a backDate keep whatever mark and colours were set above.
                    if (!TextUtils.isEmpty(item.backDate)) {
                        SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
                        java.util.Date nowDate = new java.util.Date();
                        java.util.Date toDate = dateFm.parse(item.backDate);
                        // For an interval of 1 to 30, the cell reads element interval−1 of the
                        // server list, so interval 5 reads element 4. Status 0 shows "预定" and any
                        // other status shows "已满". Without server data the mark is left unchanged.
                        // Cells outside that range are greyed out and their mark is hidden.
                        int interval = TimeUtils.get2DateInterval(nowDate, toDate);
                        if (interval <= 30 && interval > 0) {
                            //剩余位置
                            if (selectDateFragment.selectDateActivity.serverData_haoche_date != null) {
                                if (selectDateFragment.selectDateActivity.serverData_haoche_date.getData().get(interval - 1).getStatus() == 0) {
                                    tv_sub_mark.setText("预定");
                                    tv_sub_mark.setTextColor(Color.parseColor("#009900"));
                                    tv_sub_mark.setVisibility(View.VISIBLE);
                                } else {
                                    tv_sub_mark.setText("已满");
                                    tv_sub_mark.setTextColor(Color.parseColor("#FF0034"));
                                    tv_sub_mark.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            tv_date.setTextColor(Color.parseColor("#999999"));
                            tv_sub_mark.setVisibility(View.INVISIBLE);
                            ll_item_content.setBackground(new ColorDrawable(Color.parseColor("#ffffff")));
                        }
                    }

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Only cells of the shown month react to a tap; FORE and NEXT fall
                                // through to default.
                                switch (item.dayType) {
                                    case DAY_TYPE_NOW:
                                        // In today's month, today and earlier days are ignored. In
                                        // other months, dates more than 30 days away are ignored.
                                        if (currMonth) {
                                            if (item.day <= SelectDateActivity.currDayInfo.day) {
                                                return;
                                            }
                                        } else {
                                            SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
                                            java.util.Date nowDate = new java.util.Date();
                                            java.util.Date toDate = dateFm.parse(item.backDate);
                                            if (TimeUtils.get2DateInterval(nowDate, toDate) > 30) {
                                                return;
                                            }
                                        }
                                        // The mark text set in getView is read back from the view,
                                        // so a cell showing "已满" cannot be chosen.
                                        if (tv_sub_mark.getVisibility() == View.VISIBLE) {
                                            if (!TextUtils.isEmpty(tv_sub_mark.getText())) {
                                                if (tv_sub_mark.getText().toString().equals("已满")) {
                                                    return;
                                                }
                                            }
                                        }
                                        // The callback receives the DayInfo before any checked
                                        // flags change.
                                        if (selectDateFragment.selectDateActivity.onSelectedDate != null) {
                                            selectDateFragment.selectDateActivity.onSelectedDate.onSelectDate(item);
                                        }
                                        // Exactly one cell, matched by reference, ends up checked,
                                        // and notifyDataSetChanged redraws the grid with it.
                                        for (int i = 0; i < dayInfos.size(); i++) {
                                            dayInfos.get(i).checked = dayInfos.get(i) == item;
                                        }
                                        notifyDataSetChanged();
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                LogUtils.ex(e);
                            }
                        }
                    });

                }

                return convertView;
            } catch (Exception e) {
                LogUtils.ex(e);
            }
            return convertView;
        }

    }

    /**
     * One grid cell. showTxt is compared against the activity's selected-date text, backDate holds
     * the year with a two-digit month and day, and backWeek holds TimeUtils' weekday for that
     * date.
     */
    public static class DayInfo implements Serializable {
        public int year;
        public int month;
        public int day;
        public String showTxt;
        public DayType dayType;
        public boolean checked = false;//是否被选中
        public String backWeek = "";//星期
        public String backDate = "";

        @Override
        public String toString() {
            return String.valueOf(day);
        }
    }
}
