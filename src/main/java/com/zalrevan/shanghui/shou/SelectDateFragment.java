/*
 * Hosts one month page of the date picker: on view creation it links its CalendarView back to
 * itself and builds the calendar with monthOffset. monthOffset and selectDateActivity must be set
 * before the view is created.
 */
package com.zalrevan.shanghui.shou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.CalendarView;
import com.melritor.tioappshell.LogUtils;

public class SelectDateFragment extends Fragment {

    CalendarView calendarView;
    public int monthOffset = 0;
    public SelectDateActivity selectDateActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_select_date, container, false);
            calendarView = view.findViewById(R.id.calendarView);
            calendarView.selectDateFragment = this;
            calendarView.initCalendarWithMonthOffset(monthOffset);
            return view;
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return null;
    }
}
