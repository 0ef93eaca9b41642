/*
 * Shows a member perks screen with a banner, a row of perk icons and a vertically auto-scrolling
 * list of recent reservations. onCreate styles the header, sizes the banner, then starts two
 * independent server requests: one stores counselor data, the other fills the reservation list
 * through initList. initList starts a repeating timer, and each tick runs doNext, which scrolls
 * the list a little and rotates rows so it loops without end. Touching the list pauses the ticks,
 * and onDestroy cancels the timer. Icon clicks open other screens, some only after a server check
 * succeeds.
 */
package com.zalrevan.shanghui.shou;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.bean.ServerDataAirportPrivilege;
import com.zalrevan.shanghui.bean.ServerDataHealthExamination;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.other.AirportPrivilegeActivity;
import com.zalrevan.shanghui.other.FinancialActivity;
import com.zalrevan.shanghui.other.ImmigrantVisaActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.util.RxTimerUtil;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.zalrevan.shanghui.you.ServerData_kefu_lianjie;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.WebActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 会员专享
 */
public class HuiyuanZhuanXiangActivity extends MyBaseActivity implements RxTimerUtil.ICallback{

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.vFlipper)
    ScrollView vFlipper;
    @BindView(R.id.hsvPrivilege)
    HorizontalScrollView hsvPrivilege;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.llyInformation)
    LinearLayout llyInformation;
    @BindView(R.id.imgBanner)
    ImageView imgBanner;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vHeaderLine)
    View vHeaderLine;
    int jianbianHeight;
    /**
     * 服务热线
     */
    ServerData_kefu_lianjie serverData_kefu_lianjie;
    /**
     * 预约列表
     */
    ServerData_huiyuan_yuyue serverData_huiyuan_yuyue;
    /**
     * 是否用户手动滚动
     */
    boolean touchScroll = false;

    /**
     * 只包括滚动部分的总高度
     */
    private int totalHeight;
    /**
     * item 的个数
     */
    private int itemCount;
    /**
     * 每个item的高度
     */
    private int itemHeight;
    /**
     * 每次滚动的距离，改这个值可以控制滚动速度
     */
    private static final int SCROLL_SPEED = 2;

    /**
     * Stays null until initList finds more than one reservation; onDestroy cancels it only when it
     * was created.
     */
    private RxTimerUtil rxTimer;


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huiyuan_zhuan_xiang);
        ButterKnife.bind(this);
        // The header starts with no divider, no title and a transparent background, so the banner
        // shows through the title bar.
        vHeaderLine.setVisibility(View.GONE);
        rlTitleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        tvTitle.setVisibility(View.GONE);
        ViewGroup.LayoutParams imgBannerLP = imgBanner.getLayoutParams();
        // The banner height is 0.555 of the screen width and is written into its layout params.
        // For example, a width of 1080 px gives (int) 599.4 = 599 px.
        imgBannerLP.height = (int)(getResources().getDisplayMetrics().widthPixels*0.555F);

        requestService();
        requestData();

        // The flag is true only while the latest event is a press or a move; any other action,
        // such as lifting the finger, clears it, so doNext resumes. Returning false leaves the
        // ScrollView to handle the gesture itself.
        vFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchScroll = event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE ? true : false;
                return false;
            }
        });

        // After 500 ms, the horizontal perk row slides smoothly to the x offset from the
        // privilege_scrollx dimension.
        hsvPrivilege.postDelayed(new Runnable() {
            @Override
            public void run() {
                hsvPrivilege.smoothScrollTo(getResources().getDimensionPixelSize(R.dimen.privilege_scrollx),0);
            }
        },500);

    }

    /**
     * 请求客服接口
     */
    private void requestService(){
        // The response is kept in serverData_kefu_lianjie only when isDataSuccess is true. Any
        // exception, including one from a null body, is logged and then ignored.
        Call<ServerData_kefu_lianjie> call = HttpApi.getInstance().getHttpInterface().getCounselor(2,1,null,0,0);
        call.enqueue(new BaseCallback<ServerData_kefu_lianjie>(null){
            @Override
            public void onResponse(Call<ServerData_kefu_lianjie> call, Response<ServerData_kefu_lianjie> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_kefu_lianjie serverData = response.body();
                    if(serverData.isDataSuccess()){
                        serverData_kefu_lianjie = serverData;
                    }
                } catch (final Exception e) {
                    LogUtils.ex(e);
                }
            }

        });
    }

    /**
     * 请求预约
     */
    private void requestData(){
        // The wait dialog shown here is hidden in the finally block, whether the response is a
        // success, a failure or an exception.
        PopTipUtils.showWaitDialog(-1);
        Call<ServerData_huiyuan_yuyue> call = HttpApi.getInstance().getHttpInterface().getHuiyuanYuyue(0,1,10);
        call.enqueue(new BaseCallback<ServerData_huiyuan_yuyue>(null){
            @Override
            public void onResponse(Call<ServerData_huiyuan_yuyue> call, Response<ServerData_huiyuan_yuyue> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_huiyuan_yuyue serverData = response.body();
                    if(serverData.isDataSuccess()){
                        // Only a non-empty list is stored and rendered. An empty or null list
                        // shows a no-data toast, and a server-side failure shows the server's
                        // message.
                        if(serverData.getData()!=null&&serverData.getData().size()>0){
                            serverData_huiyuan_yuyue = serverData;
                            initList();
                        }else {
                            PopTipUtils.showToast("暂无数据");
                        }
                    }else {
                        PopTipUtils.showToast(serverData.getMsg());
                    }
                } catch (final Exception e) {
                    // Any exception, such as from a null body, is logged and a loading-error toast
                    // is shown.
                    LogUtils.ex(e);
                    PopTipUtils.showToast("加载异常");
                }finally {
                    PopTipUtils.hideWaitIngDialog();
                }
            }

        });
    }

    /**
     * Builds one row view per reservation, shows the name, order name, hidden-form phone and
     * reserve date, and appends each row to llyInformation in list order. With no data it returns
     * at once, leaving itemHeight at 0 and starting no timer.
     */
    public void initList(){
        itemCount = serverData_huiyuan_yuyue!=null&&serverData_huiyuan_yuyue.getData()!=null?serverData_huiyuan_yuyue.getData().size():0;
        if(itemCount==0)
            return;
        for (int positon =0;positon<itemCount;positon++){
            ServerData_huiyuan_yuyue.DataBean dataBean = serverData_huiyuan_yuyue.getData().get(positon);
            View view = View.inflate(this,R.layout.item_huiyuan_yuyue,null);
            TextView txtName = (TextView)view.findViewById(R.id.tv_user_name);
            TextView txtType = (TextView)view.findViewById(R.id.tv_yuyue_leixing);
            TextView txtPhone = (TextView)view.findViewById(R.id.tv_phone);
            TextView txtDate = (TextView)view.findViewById(R.id.tv_date);
            txtName.setText(dataBean.getName());
            txtType.setText(dataBean.getOrder_name());
            txtPhone.setText(dataBean.getHidePhone());
            txtDate.setText(dataBean.getReserve_date());
            llyInformation.addView(view);
        }
        // The row height comes from a dimension resource, not from measuring the rows, so doNext's
        // rotation step matches the item layout only while that dimension matches it. For example,
        // 5 rows at 60 px give a totalHeight of 300.
        itemHeight = getResources().getDimensionPixelSize(R.dimen.item_subscribe_height);
        totalHeight = itemHeight * itemCount ;
        // The null check keeps a second call from starting a second timer. With a single row,
        // nothing scrolls.
        if (rxTimer == null && itemCount > 1) {
            rxTimer = new RxTimerUtil();
            rxTimer.interval(50, this);
        }
    }

    /**
     * The hotel icon opens the shop list with a type name and shop type id 5. The airport and
     * health icons make a server call first, and the remaining icons open their screens directly.
     */
    @OnClick({R.id.iv_back, R.id.iv_jdzk, R.id.iv_jctq, R.id.iv_tjfw, R.id.iv_jjfw,
            R.id.iv_syjr,R.id.iv_hczs, R.id.iv_ymqz, R.id.iv_qygw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_jdzk:
                Intent intent = new Intent();
                intent.putExtra("intentkey_shopTypeName","酒店特权");
                intent.putExtra("intentkey_shopTypeId", 5);
                PageUtils.startActivity(ShangPuListActivity.class, intent);
                break;
            case R.id.iv_jctq:
                //机场特权
                toAirportPrivilege();
                break;
            case R.id.iv_tjfw:
                //体检服务预订
                toHealthExamination();
                break;
            case R.id.iv_jjfw:
                //接送机服务预订
                PageUtils.startActivity(JiSongJiFuWuActivity.class, null);
                break;
            case R.id.iv_syjr:
                PageUtils.startActivity(FinancialActivity.class, null);
                break;
            case R.id.iv_hczs:
                PageUtils.startActivity(HaoCheZhuanSiActivity.class, null);
                break;
            case R.id.iv_ymqz:
                toImmigrantVisa();
                break;
            case R.id.iv_qygw:
                PageUtils.startActivity(ZaixianGuwenActivity.class, null);
                break;
        }
    }

    /**
     *  机场特权
     */
    private void toAirportPrivilege(){
        // A null body returns silently, and success opens the airport perks screen. On failure the
        // server message is shown, or a fixed retry hint when that message is null.
        Call<ServerDataAirportPrivilege> call = HttpApi.getInstance().getHttpInterface().queryAirportPrivilege(0);
        call.enqueue(new BaseCallback<ServerDataAirportPrivilege>(null) {
            @Override
            public void onResponse(Call<ServerDataAirportPrivilege> call, Response<ServerDataAirportPrivilege> response) {
                try {
                    super.onResponse(call, response);
                    ServerDataAirportPrivilege serverData = response.body();
                    if (serverData == null) {
                        return;
                    } else if (serverData.isDataSuccess()) {
                        PageUtils.startActivity(AirportPrivilegeActivity.class, null);
                    } else {
                        PopTipUtils.showToast(serverData.getMsg() == null ? "加载失败，请检查网络后再进行重试.." : serverData.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }

            // Adds nothing beyond BaseCallback's own failure handling.
            @Override
            public void onFailure(Call<ServerDataAirportPrivilege> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * 移民签证
     */
    private void toImmigrantVisa(){
        PageUtils.startActivity(ImmigrantVisaActivity.class, null);
    }

    /**
     * 体检服务
     */
    private void toHealthExamination(){
        // Unlike the other callbacks, super.onResponse is called outside the try, so only
        // exceptions after it are caught and logged.
        Call<ServerDataHealthExamination> call = HttpApi.getInstance().getHttpInterface().queryHealthExamination();
        call.enqueue(new BaseCallback<ServerDataHealthExamination>(null) {
            @Override
            public void onResponse(Call<ServerDataHealthExamination> call, Response<ServerDataHealthExamination> response) {
                super.onResponse(call, response);
                try {
                    ServerDataHealthExamination serverData = response.body();
                    if (serverData == null) {
                        return;
                    } else if (serverData.isDataSuccess()) {
                        // The web page needs the logged-in user's type. Without user data the
                        // click quietly does nothing.
                        ServerData_user serverData_user = MyApplication.getInstance().getServerData_user();
                        if(serverData_user==null||serverData_user.getUser_msg()==null){
                            return;
                        }
                        // Opens the appointment web page with the user's type appended as the
                        // usertype query parameter.
                        WebActivity.go("http://admin.app.example/h5/#/medical-examination-appointment?usertype=" + serverData_user.getUser_msg().getUser_type(), false);
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });
    }

    /**
     * Each tick adds SCROLL_SPEED px to scrollY unless the user is touching the list. When scrollY
     * reaches one row height, the top row is moved to the bottom and scrollY drops by that height,
     * so the visible content stays in place and the list loops. For example, with itemHeight 60,
     * the 30th tick reaches 60, the first row moves to the end and the offset returns to 0.
     */
    @Override
    public void doNext(long milliseconds) {
        if(touchScroll)
            return;
        scrollY += SCROLL_SPEED;
        vFlipper.scrollTo(0,scrollY);
        if(scrollY>=itemHeight){
            View viewSkip = llyInformation.getChildAt(0);
            llyInformation.removeViewAt(0);
            llyInformation.addView(viewSkip);
            scrollY -= itemHeight;
            vFlipper.scrollTo(0,scrollY);
        }
    }

    /**
     * Holds the list's current vertical offset across ticks. After each tick it stays below
     * itemHeight, as long as SCROLL_SPEED is no more than itemHeight.
     */
    private int scrollY;
    @Override
    protected void onDestroy() {
        // Stopping the timer here keeps doNext from running against this screen's views after it
        // is destroyed.
        if (rxTimer != null) {
            rxTimer.cancel();
        }
        super.onDestroy();
    }

}
