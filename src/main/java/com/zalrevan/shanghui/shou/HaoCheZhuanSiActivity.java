/*
 * A booking form that loads a list of cars from the server, shows one tile per car in a horizontal
 * row, takes a date from a separate picker screen and start and end times from a time picker, and
 * submits the request before opening a payment screen. Flags kept in fields carry state between
 * the asynchronous calls and the click handler. Tile clicks set selectHaocheId, a returned date
 * sets canYuyueDate, each server slot check sets canYuyueTime, and the remaining-count request
 * sets canUse. Submission checks these flags in turn before sending anything. Scrolling the
 * content fades the title bar and status bar from dark or transparent to white.
 */
package com.zalrevan.shanghui.shou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.hy.frame.util.HyUtil;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.CalendarView;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.util.ComUtil;
import com.zalrevan.shanghui.util.GlideUtils;
import com.zalrevan.shanghui.you.ServerData_fw_getinfo;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.MyScrollView;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.ViewUtils;
import com.melritor.tioappshell.WindowUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HaoCheZhuanSiActivity extends MyBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.sv_content)
    MyScrollView svContent;
    @BindView(R.id.ll_chexing)
    LinearLayout llChexing;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_qidian)
    EditText tvQidian;
    @BindView(R.id.et_dest)
    EditText etDest;
    @BindView(R.id.tv_fwfy)
    TextView tvFwfy;
    @BindView(R.id.tv_week)
    TextView tvWeek;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.et_beizhu)
    EditText etBeizhu;
    @BindView(R.id.tv_text_num_tip)
    TextView tvTextNumTip;
    @BindView(R.id.txtSubmit)
    TextView txtSubmit;
    @BindView(R.id.rl_tijiao)
    RelativeLayout rlTijiao;
    @BindView(R.id.llySurplusCount)
    View llySurplusCount;
    @BindView(R.id.tv_shenyu_num)
    TextView tvShenyuNum;
    @BindView(R.id.txtVipJoinHint)
    View txtVipJoinHint;
    /**
     * Holds the last car list that loaded with at least one entry; getHaoche assigns it only in
     * that case.
     */
    ServerData_haoche serverData_haoche;

    /**
     * Title bar height in pixels, measured after the first layout pass, and the scroll distance
     * over which the header fade runs. It stays 0 until that measurement.
     */
    int jianbianHeight;
    /**
     * Date last returned by the date screen, sent back to that screen so it can show the current
     * choice; null until the first pick.
     */
    CalendarView.DayInfo selectDayInfo;
    /**
     * Id of the tapped car tile. It is -1 until a tile is clicked, but setHaoche clicks the first
     * tile itself once the list loads.
     */
    int selectHaocheId = -1;
    /**
     * Changed only by checkTime's response: "success" sets true and "fail" sets false. Any other
     * message, or an error, keeps the previous value.
     */
    boolean canYuyueTime = false;
    /**
     * Becomes true once a date comes back from the date screen; nothing here sets it back to
     * false.
     */
    boolean canYuyueDate = false;

    /**
     * True only after the remaining-count request returns a positive number; submission is refused
     * while it is false.
     */
    boolean canUse = false;
    /**
     * A result arriving with this code makes onActivityResult fetch the remaining count again.
     */
    private static final int REQUESTCODE_JOINVIP = 0x65; //加入会员
    private static final int REQUESTCODE_PAY = 0x66; //支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hao_che_zhuan_si);
        ButterKnife.bind(this);
        // Keeps the keyboard hidden on entry even though the form contains edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // User type 0 sees the join hint instead of the remaining-count row and never fetches the
        // count. Such users are stopped at submit by the same type test before canUse is checked.
        if(MyApplication.getInstance().getServerData_user().getUser_msg().getUser_type()==0){
            llySurplusCount.setVisibility(View.GONE);
            txtVipJoinHint.setVisibility(View.VISIBLE);
        }else{
            llySurplusCount.setVisibility(View.VISIBLE);
            txtVipJoinHint.setVisibility(View.GONE);

            requestSurplusCount();
        }

        tvTitle.setText("豪车专伺");
        // Placeholder until requestSurplusCount writes the real number.
        tvShenyuNum.setText("0");

        // Registers the scroll fade and its layout measurement before the first layout, so the
        // initial header state is applied once the title bar has a height.
        setTopJianbian();
        getHaoche();
        // Any edit to either time label triggers a server availability check. checkTime does
        // nothing until date, start and end are all filled.
        tvStartTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkTime();
            }
        });
        tvEndTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkTime();
            }
        });

        etBeizhu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the running length against 300, for example 12 characters gives "12/300".
                // This code only displays the count and does not cut the text.
                tvTextNumTip.setText(s.length() + "/300");
            }
        });

    }

    /**
     * Asks the server whether the selected car is free for the chosen date and time range, and
     * updates canYuyueTime from the reply. The network call runs asynchronously, so the flag may
     * change after the user has already tapped submit.
     */
    private void checkTime() {
        if (TextUtils.isEmpty(tvDate.getText()))
            return;
        if (TextUtils.isEmpty(tvStartTime.getText()))
            return;
        if (TextUtils.isEmpty(tvEndTime.getText()))
            return;

        // Sends the current car id together with the raw date and time label texts.
        Call<ServerData_haoche_can_yuyue> call = HttpApi.getInstance().getHttpInterface().postHaocheYuyueTimes(selectHaocheId, tvDate.getText().toString(), tvStartTime.getText().toString(), tvEndTime.getText().toString());
        call.enqueue(new BaseCallback<ServerData_haoche_can_yuyue>(null) {
            @Override
            public void onResponse(Call<ServerData_haoche_can_yuyue> call, Response<ServerData_haoche_can_yuyue> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_haoche_can_yuyue data = response.body();
                    // A failed data result shows the server message as a toast and leaves
                    // canYuyueTime unchanged.
                    if (data.isDataSuccess()) {
                        if (data.getMsg().equals("success")) {
                            canYuyueTime = true;
                        } else if (data.getMsg().equals("fail")) {
                            canYuyueTime = false;
                            // On "fail", the ext text is shown as the list of bookable periods, so
                            // the user can pick another range.
                            showListAlertDialog(data.getExt());
                        }

                    } else {
                        PopTipUtils.showToast(data.getMsg());
                    }
                } catch (Exception e) {
                    // A null body or a null message throws here and is only logged, so the flag
                    // keeps its earlier value.
                    LogUtils.ex(e);
                }
            }
        });
    }


    /**
     * Fetches how many bookings the user has left and sets canUse from the result. It is called at
     * start for non-type-0 users and again after a join-membership result.
     */
    private void requestSurplusCount() {

        Call<ServerData_fw_getinfo> call = HttpApi.getInstance().getHttpInterface().getPlaneInfo(1);
        call.enqueue(new BaseCallback<ServerData_fw_getinfo>(null) {
            @Override
            public void onResponse(Call<ServerData_fw_getinfo> call, Response<ServerData_fw_getinfo> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_fw_getinfo serverData_fw_getinfo = response.body();
                    if (serverData_fw_getinfo.isDataSuccess()) {
                        // The data string is parsed as a number. "3" gives canUse true and shows
                        // "3", while "0" gives false and a toast. Text that is not a number
                        // throws, is logged, and leaves canUse unchanged.
                        int syNum = Integer.parseInt(serverData_fw_getinfo.getData());
                        if (syNum<=0){
                            canUse=false;
                            PopTipUtils.showToast("仅尊享会员支持预定");
                        }else {
                            canUse=true;
                            tvShenyuNum.setText(serverData_fw_getinfo.getData());
                        }
                    }

                } catch (Exception e) {
                    LogUtils.ex(e);
                } finally {
                    // Runs on every outcome, closing any wait dialog that is open.
                    PopTipUtils.hideWaitIngDialog();
                }
            }
        });

    }

    /**
     * Shows a plain titled message dialog with no buttons. It is used both for the ext text from
     * checkTime and for the joined slot list from submission.
     */
    public void showListAlertDialog(String msg) {

        AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        listDialog.setTitle("可预约时间段");
        listDialog.setMessage(msg);
        listDialog.show();
    }

    /**
     * Loads the car list once. Only a successful, non-empty reply is stored and rendered; an empty
     * list leaves the tile row empty and selectHaocheId at -1.
     */
    public void getHaoche() {
        Call<ServerData_haoche> call = HttpApi.getInstance().getHttpInterface().getHaoche();
        call.enqueue(new BaseCallback<ServerData_haoche>(null) {
            @Override
            public void onResponse(Call<ServerData_haoche> call, Response<ServerData_haoche> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_haoche serverData_haoche = response.body();
                    if (serverData_haoche.isDataSuccess() && serverData_haoche.getData().size() > 0) {
                        HaoCheZhuanSiActivity.this.serverData_haoche = serverData_haoche;
                        setHaoche(serverData_haoche);
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                    HttpApi.getInstance();
                    PopTipUtils.showToast("加载异常");
                }
            }

        });
    }

    /**
     * Appends one tile per car to llChexing and wires each tile's click to select that car.
     * Exceptions are logged, so a failure partway through leaves the tiles added so far.
     */
    public void setHaoche(ServerData_haoche serverData_haoche) {

        try {
            int index = 0;
            for (ServerData_haoche.DataBean dataBean : serverData_haoche.getData()) {
                // Inflated without a parent, so the tile's layout parameters are set by hand just
                // below.
                View view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.item_haoche_zhuansi_chexing, null);
                ImageView iv_icon = view.findViewById(R.id.iv_icon);
                TextView tv_name = view.findViewById(R.id.tv_name);
                GlideUtils.loadImage(BaseActivity.currAct, iv_icon, dataBean.getCar_lable());
                tv_name.setText(dataBean.getBrand());

                //动态设置layout参数
                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(WindowUtils.dip2px(67), WindowUtils.dip2px(67));
                view.setLayoutParams(marginLayoutParams);

                //动态设置margin
                ViewUtils.setMargins(view, index == 0 ? 0 : WindowUtils.dip2px(20), 0, 0, 0);

                llChexing.addView(view);

                // A click highlights this tile, shows its price, records its id, then loops over
                // every child of the row to switch the others off. Changing the car does not rerun
                // checkTime.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //设置状态
                        view.setBackgroundResource(R.drawable.bg_haoche_check_on);
                        tvFwfy.setText("￥" + dataBean.getPrice());
                        selectHaocheId = dataBean.getPk_id();
                        //遍历设置其他view状态
                        for (int i = 0; i < llChexing.getChildCount(); i++) {
                            View view1 = llChexing.getChildAt(i);
                            if (view1 != null && view1 != view) {
                                view1.setBackgroundResource(R.drawable.bg_haoche_check_off);
                            }
                        }
                    }
                });
                // Clicking the first tile in code makes it the default choice, which fills the
                // price and sets selectHaocheId without user action.
                if (index == 0) {
                    view.performClick();
                }
                index++;
            }

        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    /**
     * Links the content scroll offset to the status bar and title bar colours, using the title bar
     * height as the fade distance.
     */
    public void setTopJianbian() {

        MyScrollView.onScrollChangedListener onScrollChangedListener = new MyScrollView.onScrollChangedListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                float alpha;
                int systemBar;
                int title;
                // At or above the top, the status bar is black and the title bar is fully
                // transparent white.
                if (t <= 0) {
                    systemBar = Color.rgb(0, 0, 0);
                    title = Color.argb(0, 255, 255,
                            255);
                } else if (t > 0 && t <= jianbianHeight) {
                    // Linear fade. With jianbianHeight 150 and t 75, alpha is 0.5, giving a status
                    // bar of rgb(127,127,127) and a title alpha of 127. While jianbianHeight is
                    // still 0, any positive t skips this branch and lands in the fully white case.
                    alpha = (float) t / (float) jianbianHeight;
                    systemBar = Color.rgb((int) (alpha * 255),
                            (int) (alpha * 255), (int) (alpha * 255));
                    title = Color.argb((int) (alpha * 255), 255, 255,
                            255);
                } else {
                    alpha = 1;
                    systemBar = Color.rgb(255, 255,
                            255);
                    title = Color.argb((int) (alpha * 255), 255, 255,
                            255);
                }
                StatusBarCompat.setStatusBarColor(BaseActivity.currAct, systemBar);
                rlTitleBar.setBackgroundColor(title);
            }
        };

        //获取标题栏height
        rlTitleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so the height is measured only once.
                rlTitleBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                jianbianHeight = rlTitleBar.getHeight();
                // Applies the top-of-page colours as soon as the height is known, before any
                // scroll happens.
                onScrollChangedListener.onScrollChanged(0, 0, 0, 0);
            }
        });

        svContent.addOnScrollChangedListener(onScrollChangedListener);
    }


    /**
     * Routes every click-bound view; the submit, date and time branches enforce the same flag
     * order described in the fields.
     */
    @OnClick({R.id.tv_date, R.id.txtVipJoinHint, R.id.iv_back, R.id.tv_start_time, R.id.tv_end_time,
            R.id.rl_tijiao})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_tijiao:
                // Checks run in a fixed order: membership type, remaining count, destination,
                // date, then time slot. Only the first failing check shows its message. The start
                // point field is not checked.
                if (MyApplication.getInstance().getServerData_user().getUser_msg().getUser_type() == 0) {
                    ComUtil.INSTANCE.showJoinVipDlg(BaseActivity.currAct);
                    return;
                }
                if (!canUse){
                    PopTipUtils.showToast("仅尊享会员支持预定");
                    return;
                }
                if (TextUtils.isEmpty(etDest.getText())) {
                    PopTipUtils.showToast("请输入目的地");
                    return;
                }
                if (!canYuyueDate) {
                    PopTipUtils.showToast("请选择可预约的日期");
                    return;
                }
                if (!canYuyueTime) {
                    PopTipUtils.showToast("请选择可预约的时间");
                    return;
                }


                PopTipUtils.showWaitDialog(-1, "正在提交...");
                // The price is taken from the label with the currency sign removed, for example
                // "￥800" becomes "800". The time values are sent exactly as the labels show them.
                Call<ServerData_haoche_tijiao> call = HttpApi.getInstance().getHttpInterface().tijiaoHaocheFuwu(tvQidian.getText().toString(), etDest.getText().toString(), selectHaocheId, tvFwfy.getText().toString().replace("￥", ""), tvDate.getText().toString(), tvWeek.getText().toString(), tvStartTime.getText().toString(), tvEndTime.getText().toString(), etBeizhu.getText().toString());
                call.enqueue(new BaseCallback<ServerData_haoche_tijiao>(null) {
                    @Override
                    public void onResponse(Call<ServerData_haoche_tijiao> call, Response<ServerData_haoche_tijiao> response) {
                        try {

                            ServerData_haoche_tijiao serverData_haoche_tijiao = response.body();

                            if (serverData_haoche_tijiao.isDataSuccess()) {

                                // A "fail" reply carries a JSON list of free slots. For example,
                                // two entries become "10:00-12:00、14:00-16:00" in the dialog. An
                                // empty or unparsable list shows nothing.
                                if (serverData_haoche_tijiao.getMsg().equals("fail")) {
                                    List<TimeDataBean> strs = HyUtil.INSTANCE.getListFromJson(serverData_haoche_tijiao.getData(), TimeDataBean.class);
                                    if (strs != null && strs.size() > 0) {
                                        String[] items = new String[strs.size()];
                                        for (int i = 0; i < strs.size(); i++) {
                                            items[i] = strs.get(i).getStart_time() + "-" + strs.get(i).getEnd_time();

                                        }
                                        showListAlertDialog(TextUtils.join("、", items));
                                    }
                                } else {
                                    // Any other successful reply carries the new order id as an
                                    // integer, which goes to the payment screen with the flag
                                    // marking it as this kind of order.
                                    int orderId = serverData_haoche_tijiao.getData().getAsInt();

                                    Intent intent = new Intent();
                                    intent.putExtra(OrderZhifuActivity.intentkey_orderzhifuData, orderId);
                                    intent.putExtra(OrderZhifuActivity.intentkey_haocheZhifu, true);
                                    PageUtils.startActivityForResult(OrderZhifuActivity.class, intent, REQUESTCODE_PAY);


                                }
                            } else {
                                PopTipUtils.showToast(serverData_haoche_tijiao.getMsg());

                            }
                        } catch (Exception e) {
                            LogUtils.ex(e);
                            HttpApi.getInstance();
                            PopTipUtils.showToast("加载异常");
                        } finally {
                            // Closes the wait dialog opened before the call, whether the reply
                            // succeeded, failed or threw.
                            PopTipUtils.hideWaitIngDialog();
                        }
                    }

                });
                break;
            case R.id.tv_date:
                // Opens the date screen with the current date and car id, so availability there
                // can be tied to the chosen car.
                Intent intent = new Intent();
                intent.putExtra("intentkey_comein_dayinfo", selectDayInfo);
                intent.putExtra("intentkey_comein_haoche_id", selectHaocheId);
                PageUtils.startActivityForResult(SelectDateActivity.class, intent, SelectDateActivity.selectDateRequestCode);
                break;
            case R.id.tv_start_time:

                // Times can only be picked after a date has been returned.
                if (!canYuyueDate) {
                    PopTipUtils.showToast("请选择可预约的日期");
                    return;
                }
                // The picker receives both current times and true to mark this as the start field.
                // Setting the label then triggers checkTime through its watcher.
                PopTipUtils.popTimePickerDialog(tvStartTime, tvStartTime.getText().toString(), tvEndTime.getText().toString(), true);
                break;
            case R.id.tv_end_time:

                if (!canYuyueDate) {
                    PopTipUtils.showToast("请选择可预约的日期");
                    return;
                }
                // The end time needs a start time first, so the picker has a lower bound.
                if (TextUtils.isEmpty(tvStartTime.getText())) {
                    PopTipUtils.showToast("请选择起始时间");
                    return;
                }
                PopTipUtils.popTimePickerDialog(tvEndTime, tvStartTime.getText().toString(), tvEndTime.getText().toString(), false);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled or other results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_PAY:
                    try {
                        // A completed payment closes the booking form.
                        finish();
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }
                    break;
                case SelectDateActivity.selectDateRequestCode: //选择日期
                    try {

                        // Reads the picked day from the result. A missing extra leaves the state
                        // unchanged, and a null data intent throws here and is only logged.
                        CalendarView.DayInfo dayInfo = (CalendarView.DayInfo) data.getSerializableExtra("extraKey_backDate");
                        if (dayInfo != null) {
                            selectDayInfo = dayInfo;
                            tvDate.setText(dayInfo.backDate);
                            tvWeek.setText(dayInfo.backWeek);
                            // tvDate has no watcher, so a new date does not recheck availability
                            // until a time field changes again.
                            canYuyueDate = true;
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }
                    break;
                case REQUESTCODE_JOINVIP://加入会员返回
                    try {

                        requestSurplusCount();


                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }

                    break;
            }
        }
    }

    /**
     * One free time slot, filled from the submit reply's JSON list by the field names start_time
     * and end_time, and joined as "start-end" for the dialog.
     */
    public static class TimeDataBean {

        private String start_time;
        private String end_time;

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }

}
