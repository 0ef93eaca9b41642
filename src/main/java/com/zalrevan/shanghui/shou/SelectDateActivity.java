/*
 * Lets the user pick a day on a two-page calendar and returns it to the caller as an activity
 * result. onCreate reads an optional preselected day and a numeric id from the intent. It then
 * requests the available days from the server, per id when the id is positive and from a general
 * list otherwise, and redraws both calendar pages when the reply arrives. The shared
 * onSelectedDate callback handles a chosen day: it stores the day, shows its text and lists that
 * day's bookable periods in a dialog. The title-bar Done button puts the stored day into the
 * result under extraKey_backDate and finishes.
 */
package com.zalrevan.shanghui.shou;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.bean.ReserveTime;
import com.zalrevan.shanghui.common.CalendarView;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.melritor.tioappshell.FragmentPagerAdapter;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@Deprecated
public class SelectDateActivity extends MyBaseActivity {

    /**
     * Intent keys. The caller passes a serializable DayInfo under intentkey_comein_dayinfo and an
     * int id under intentkey_comein_haoche_id, and the result carries the chosen DayInfo under
     * extraKey_backDate.
     */
    public static final String intentkey_comein_dayinfo = "intentkey_comein_dayinfo";
    public static final String intentkey_comein_haoche_id = "intentkey_comein_haoche_id";
    public static final String extraKey_backDate = "extraKey_backDate";
    public static final int selectDateRequestCode = 99;

    public static CalendarView.DayInfo currDayInfo; //当天
    /**
     * Null unless the intent preselected a day or one has been picked. The Done button returns it
     * as it is.
     */
    public CalendarView.DayInfo currSelectDayInfo; //当时选择的
    public boolean comein_selectCurrDate = true;
    /**
     * Stays -1 when the intent has no id. Only values above 0 choose the per-id request.
     */
    public int haoche_id = -1;

    SelectDateFragment selectDateFragment0;
    SelectDateFragment selectDateFragment1;

    FragmentPagerAdapter fragmentPagerAdapter;


    public OnSelectedDate onSelectedDate;
    /**
     * Null until a day request succeeds. onSelectDate indexes into its list.
     */
    public ServerData_haoche_date serverData_haoche_date;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.tv_curr_month)
    TextView tvCurrMonth;
    @BindView(R.id.tv_selected_show_date)
    public TextView tvSelectedShowDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date);
        ButterKnife.bind(this);

        tvTitle.setText("选择日期");

        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("完成");

        if (getIntent() != null && getIntent().getSerializableExtra(intentkey_comein_dayinfo) != null) {
            currSelectDayInfo = (CalendarView.DayInfo) getIntent().getSerializableExtra(intentkey_comein_dayinfo);
        }
        if (getIntent() != null) {
            haoche_id = getIntent().getIntExtra(intentkey_comein_haoche_id, -1);
        }
        // The two branches differ only in the call: per-id days for a positive id, otherwise
        // getFlyDate(0). Both store the reply and redraw both month pages.
        if (haoche_id > 0) {
            Call<ServerData_haoche_date> call = HttpApi.getInstance().getHttpInterface()
                    .getHaocheDate(haoche_id);
            call.enqueue(new BaseCallback<ServerData_haoche_date>(null) {
                @Override
                public void onResponse(Call<ServerData_haoche_date> call, Response<ServerData_haoche_date> response) {
                    try {
                        super.onResponse(call, response);
                        ServerData_haoche_date serverData_haoche_date = response.body();
                        if (serverData_haoche_date.isDataSuccess()) {
                            SelectDateActivity.this.serverData_haoche_date = serverData_haoche_date;
                            // The fragments' calendar views exist only after the fragments have
                            // created their views. If the reply arrives earlier, the null access
                            // is caught and logged.
                            selectDateFragment0.calendarView.calendarAdapter.notifyDataSetChanged();
                            selectDateFragment1.calendarView.calendarAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }
                }
            });
        } else {
            Call<ServerData_haoche_date> call = HttpApi.getInstance().getHttpInterface().getFlyDate(0);
            call.enqueue(new BaseCallback<ServerData_haoche_date>(null) {
                @Override
                public void onResponse(Call<ServerData_haoche_date> call, Response<ServerData_haoche_date> response) {
                    try {
                        super.onResponse(call, response);
                        ServerData_haoche_date serverData_haoche_date = response.body();
                        if (serverData_haoche_date.isDataSuccess()) {
                            SelectDateActivity.this.serverData_haoche_date = serverData_haoche_date;
                            selectDateFragment0.calendarView.calendarAdapter.notifyDataSetChanged();
                            selectDateFragment1.calendarView.calendarAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }
                }
            });
        }

        // Runs for each chosen day. The choice is kept and shown before any lookup that might
        // fail.
        onSelectedDate = new OnSelectedDate() {
            @Override
            public void onSelectDate(CalendarView.DayInfo dayinfo) {
                currSelectDayInfo = dayinfo;
                tvSelectedShowDate.setText(dayinfo.showTxt);

                try {
                    // backDate must be in yyyy-MM-dd form. The server list starts with tomorrow,
                    // so the day get2DateInterval puts n days ahead is entry n - 1, as in
                    // CalendarView.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date now = new Date();
                    Date select = format.parse(dayinfo.backDate);
                    int index = TimeUtils.get2DateInterval(now, select);
                    // For example, if get2DateInterval returns 3, entry 2 is read. A day past the
                    // end of the list throws IndexOutOfBoundsException, and no dialog opens.
                    ReserveTime reserveTime = serverData_haoche_date.getData().get(index - 1);
                    // A day with no periods opens no dialog.
                    if (reserveTime.getReserve_time() != null && reserveTime.getReserve_time().size() > 0) {
                        String[] items = new String[reserveTime.getReserve_time().size()];
                        for (int i = 0; i < reserveTime.getReserve_time().size(); i++) {
                            items[i] = reserveTime.getReserve_time().get(i);
                        }
                        showListAlertDialog(items);
                    }
                } catch (Exception e) {
                    // Also reached when the days have not arrived (or failed), so no periods are
                    // listed, but the day is still chosen.
                    e.printStackTrace();
                }
            }
        };

        // Offsets 0 and 1 give the two pages, and the month-label logic below treats page 1 as the
        // following month.
        selectDateFragment0 = buildFragmentWithMothOffset(0);
        selectDateFragment1 = buildFragmentWithMothOffset(1);

        List<Fragment> list = new ArrayList<>();
        list.add(selectDateFragment0);
        list.add(selectDateFragment1);
        fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(fragmentPagerAdapter);

        // A limit of 3 is more than the two pages, so neither page's view is torn down while
        // swiping, and both calendarView fields stay usable for the reply callback.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        try {
                            selectDateFragment0.calendarView.calendarAdapter.notifyDataSetChanged();
                            int month = selectDateFragment0.calendarView.calendar.get(Calendar.MONTH) + 1;
                            tvCurrMonth.setText(month + "月");
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        }
                        break;
                    case 1:
                        try {
                            selectDateFragment1.calendarView.calendarAdapter.notifyDataSetChanged();
                            int month = selectDateFragment1.calendarView.calendar.get(Calendar.MONTH) + 1;
                            tvCurrMonth.setText(month + "月");
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A preselected day outside the current month opens page 1. The label shows the next
        // month, so in March (MONTH 2) it shows 4月 and in December 1月.
        if (currSelectDayInfo != null && currSelectDayInfo.month != Calendar.getInstance().get(Calendar.MONTH) + 1) {
            viewPager.setCurrentItem(1);
            int month = (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12 + 1;
            tvCurrMonth.setText(month + "月");
        } else {
            viewPager.setCurrentItem(0);
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            tvCurrMonth.setText(month + "月");
        }
    }

    /**
     * The periods are for display only. Tapping one just closes the dialog and changes no state.
     */
    public void showListAlertDialog(String[] items) {
        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("可预约时间段");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        listDialog.show();
    }

    /**
     * Sets the fields the fragment reads in onCreateView, before the fragment is added to the
     * pager.
     */
    SelectDateFragment buildFragmentWithMothOffset(int offset) {
        SelectDateFragment selectDateFragment = new SelectDateFragment();
        selectDateFragment.selectDateActivity = this;
        selectDateFragment.monthOffset = offset;
        return selectDateFragment;
    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                Intent intent = new Intent();
                intent.putExtra(extraKey_backDate, currSelectDayInfo);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Callback for a chosen day. The activity keeps its one instance in onSelectedDate.
     */
    public interface OnSelectedDate {
        void onSelectDate(CalendarView.DayInfo dayInfo);
    }
}
