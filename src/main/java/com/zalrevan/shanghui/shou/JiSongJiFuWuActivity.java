/*
 * Runs a booking form for an airport pickup and drop-off service: flight number, date, start and
 * end time, origin, destination and a remark. Users whose type is 0 see a join-member hint instead
 * of a remaining-use count, and submitting opens the join-member dialog. Other users have their
 * remaining count fetched into surplusCount, which gates submission. The title bar and status bar
 * fade from transparent and black to white as the content scrolls. The date comes back from
 * SelectDateActivity through onActivityResult. The times come from picker dialogs that require a
 * date first, and a successful submit closes the screen.
 */
package com.zalrevan.shanghui.shou;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.CalendarView;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.util.ComUtil;
import com.zalrevan.shanghui.you.ServerData_fw_getinfo;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.MyScrollView;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 接送机服务预约
 */
public class JiSongJiFuWuActivity extends MyBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.sv_content)
    MyScrollView svContent;
    @BindView(R.id.et_hbh)
    EditText etHbh;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_qidian)
    EditText tvQidian;
    @BindView(R.id.et_dest)
    EditText etDest;
    @BindView(R.id.et_beizhu)
    EditText etBeizhu;
    @BindView(R.id.tv_shenyu_num)
    TextView tvShenyuNum;
    @BindView(R.id.rl_tijiao)
    RelativeLayout rlTijiao;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    int jianbianHeight;
    @BindView(R.id.txtVipJoinHint)
    View txtVipJoinHint;
    @BindView(R.id.txtSubmit)
    TextView txtSubmit;
    private static final int REQUESTCODE_JOINVIP = 101;
    @BindView(R.id.llySurplusCount)
    View llySurplusCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_song_ji_fu_wu);
        ButterKnife.bind(this);
        // The soft keyboard stays hidden when the screen opens, even though the form starts with
        // text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // For user type 0, the count request is never made, so surplusCount stays 0 and the
        // join-member hint replaces the count row.
        if(MyApplication.getInstance().getServerData_user().getUser_msg().getUser_type()==0){
            llySurplusCount.setVisibility(View.GONE);
            txtVipJoinHint.setVisibility(View.VISIBLE);
        }else {
            llySurplusCount.setVisibility(View.VISIBLE);
            txtVipJoinHint.setVisibility(View.GONE);
            requestSurplusCount();
        }
        tvTitle.setText("接送机服务");
        // Shows 0 until requestSurplusCount returns a positive count.
        tvShenyuNum.setText("0");

        setTopJianbian();

        etBeizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the remark length against 300. For example, 12 characters show
                // as "12/300".
                tvTextNumTip.setText(s.length()+"/300");
            }
        });
    }

    /**
     * 可用次数
     */
    private int surplusCount = 0;
    /**
     * 请求剩余可用次数
     */
    private void requestSurplusCount(){
        // The count arrives as a string and is parsed with Integer.parseInt. Non-numeric text
        // throws, which is caught and logged, and surplusCount keeps its previous value.
        Call<ServerData_fw_getinfo> call = HttpApi.getInstance().getHttpInterface().getPlaneInfo(0);
        call.enqueue(new BaseCallback<ServerData_fw_getinfo>(null){
            @Override
            public void onResponse(Call<ServerData_fw_getinfo> call, Response<ServerData_fw_getinfo> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_fw_getinfo serverData = response.body();
                    if(serverData.isDataSuccess()){
                        surplusCount = Integer.parseInt(serverData.getData());
                        // A zero or negative count is stored but only reported by toast. The label
                        // keeps showing 0, because only a positive count replaces its text.
                        if(surplusCount<=0){
                            PopTipUtils.showToast("您可用的接送机服务次数为零");
                        }else {
                            tvShenyuNum.setText(serverData.getData());
                        }
                    }
                } catch (final Exception e) {
                    LogUtils.ex(e);
                }finally {
                    PopTipUtils.hideWaitIngDialog();
                }
            }

        });
    }


    /**
     * Maps the vertical scroll offset t to a pair of colors: at t ≤ 0, a black status bar and a
     * fully transparent title bar. Up to jianbianHeight, both fade in step, so with a height of
     * 150 and t = 75, the scale is 0.5 and the alpha is 127, giving a status bar of
     * rgb(127,127,127) and white at alpha 127. Beyond that, both are solid white.
     */
    public void setTopJianbian() {
        //设置标题栏的颜色
        MyScrollView.onScrollChangedListener onScrollChangedListener = new MyScrollView.onScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int statusBarColor;
                int titleBarColor;
                if (t <= 0) {   //设置标题的背景颜色
                    statusBarColor = Color.rgb(0, 0, 0);
                    titleBarColor = Color.argb(0, 255, 255, 255);
                } else if (t > 0 && t <= jianbianHeight) { //滑动距离小于标题栏高度时，背景颜色透明度渐变
                    float scale = (float) t / jianbianHeight;
                    int alpha = (int) (255 * scale);
                    statusBarColor = Color.rgb(alpha, alpha, alpha);
                    titleBarColor = Color.argb(alpha, 255, 255, 255);
                } else {    //滑动超过标题栏高度时设置普通颜色
                    statusBarColor = Color.rgb(255, 255, 255);
                    titleBarColor = Color.argb(255, 255, 255, 255);
                }
                StatusBarCompat.setStatusBarColor(BaseActivity.currAct, statusBarColor);
                rlTitleBar.setBackgroundColor(titleBarColor);
            }
        };

        // The title bar height is only known after layout, so the fade range is read here once and
        // the listener removes itself. The initial t = 0 state is then applied. Before this runs,
        // jianbianHeight is 0, so any positive t falls to the solid white branch and no division
        // by zero occurs.
        rlTitleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlTitleBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                jianbianHeight = rlTitleBar.getHeight();
                onScrollChangedListener.onScrollChanged(0, 0, 0, 0);
            }
        });
        svContent.addOnScrollChangedListener(onScrollChangedListener);
    }

    /**
     * The last date picked. It is passed back to the date picker each time it opens.
     */
    CalendarView.DayInfo selectDayInfo;
    @OnClick({R.id.iv_back, R.id.tv_date, R.id.rl_tijiao,R.id.tv_start_time,R.id.tv_end_time, R.id.tv_week})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_date:
                Intent intent = new Intent();
                intent.putExtra("intentkey_comein_dayinfo", selectDayInfo);
                // The chosen date comes back through onActivityResult under selectDateRequestCode.
                PageUtils.startActivityForResult(SelectDateActivity.class, intent, SelectDateActivity.selectDateRequestCode);
                break;
            case R.id.tv_start_time:
                if(TextUtils.isEmpty(tvDate.getText())){
                    PopTipUtils.showToast("请选择预约日期");
                    return;
                }
                // The start time needs a date first, and the end time needs both a date and a
                // start time. Both pickers receive the current start and end text.
                PopTipUtils.popTimePickerDialog(tvStartTime,tvStartTime.getText().toString(),tvEndTime.getText().toString(),true);
                break;
            case R.id.tv_end_time:
                if(TextUtils.isEmpty(tvDate.getText())){
                    PopTipUtils.showToast("请选择预约日期");
                    return;
                }else if(TextUtils.isEmpty(tvStartTime.getText())){
                    PopTipUtils.showToast("请选择起始时间");
                    return;
                }
                PopTipUtils.popTimePickerDialog(tvEndTime,tvStartTime.getText().toString(),tvEndTime.getText().toString(),false);
                break;
            case R.id.rl_tijiao:
                // Checks run in order: membership, remaining count, destination, flight number,
                // date. The first failing check shows a toast and stops. The times, origin and
                // remark are not checked and may be sent as empty strings.
                if(MyApplication.getInstance().getServerData_user().getUser_msg().getUser_type()==0){
                    ComUtil.INSTANCE.showJoinVipDlg(BaseActivity.currAct);
                    return;
                }
                if (surplusCount<=0) {
                    PopTipUtils.showToast("您可用的接送机服务次数为零");
                    return;
                }else if(TextUtils.isEmpty(etDest.getText())) {
                    PopTipUtils.showToast("请输入目的地");
                    return;
                }else if(TextUtils.isEmpty(etHbh.getText())) {
                    PopTipUtils.showToast("请输入航班号");
                    return;
                }else if(TextUtils.isEmpty(tvDate.getText())) {
                    PopTipUtils.showToast("请选择预约日期");
                    return;
                }
                PopTipUtils.showWaitDialog(-1,"正在提交...");
                // All fields are sent as their current text, including the date label as the date
                // picker set it.
                Call<ServerData_common> call = HttpApi.getInstance().getHttpInterface().postJSJFW(etHbh.getText().toString(),tvDate.getText().toString(),
                        tvStartTime.getText().toString(),tvEndTime.getText().toString(),tvQidian.getText().toString(),etDest.getText().toString(),etBeizhu.getText().toString());
                call.enqueue(new BaseCallback<ServerData_common>(null){
                    @Override
                    public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                        try {
                            super.onResponse(call, response);
                            ServerData_common serverData = response.body();
                            // Success shows a toast and closes the form. A server-side failure
                            // shows the server message and keeps the form open for another try.
                            if(serverData.isDataSuccess()){
                                PopTipUtils.showToast("预约成功");
                                finish();
                            }else {
                                PopTipUtils.showToast(serverData.getMsg());
                            }
                        } catch (final Exception e) {
                            LogUtils.ex(e);
                            HttpApi.getInstance();
                            PopTipUtils.showToast("加载异常");
                        }finally {
                            PopTipUtils.hideWaitIngDialog();
                        }
                    }

                });
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker leaves the current date
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SelectDateActivity.selectDateRequestCode:
                    try {
                        // A missing or null DayInfo extra leaves the previous date, week and
                        // selectDayInfo as they were.
                        CalendarView.DayInfo dayInfo = (CalendarView.DayInfo) data.getSerializableExtra("extraKey_backDate");
                        if (dayInfo != null) {
                            selectDayInfo = dayInfo;
                            tvDate.setText(dayInfo.backDate);
                            tvWeek.setText(dayInfo.backWeek);
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }
                    break;
                // On an OK result for this request code, the remaining count is fetched again.
                case REQUESTCODE_JOINVIP:
                    try{
                        requestSurplusCount();
                    }catch (Exception e){
                        LogUtils.ex(e);
                    }
                    break;
            }
        }
    }
    /**
     * Bound by the ButterKnife.bind call in onCreate, which runs before the remark watcher is
     * registered, so the watcher always finds it set.
     */
    @BindView(R.id.tv_text_num_tip)
    TextView tvTextNumTip;
}
