/*
 * Runs a tab screen of member privilege tiles whose taps depend on the cached user's type.
 * onCreateView inflates and binds the layout, sizes the banner and gives the shared popup a
 * back-reference, then calls init. init shows the join row and hint only for user type 0 and
 * fetches a customer-service link in the background. onViewClicked sends type 0 users to the
 * privilege popup with a tile index. Other users go to a feature screen, either directly or after
 * a server check in one of the private helpers.
 */
package com.zalrevan.shanghui.hui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.bean.ServerDataAirportPrivilege;
import com.zalrevan.shanghui.bean.ServerDataHealthExamination;
import com.zalrevan.shanghui.other.AirportPrivilegeActivity;
import com.zalrevan.shanghui.other.EnterpriseActivity;
import com.zalrevan.shanghui.other.FinancialActivity;
import com.zalrevan.shanghui.other.ImmigrantVisaActivity;
import com.zalrevan.shanghui.other.SalonActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.HaoCheZhuanSiActivity;
import com.zalrevan.shanghui.shou.HuiyuanHuhuiActivity;
import com.zalrevan.shanghui.shou.JiSongJiFuWuActivity;
import com.zalrevan.shanghui.shou.ShangPuListActivity;
import com.zalrevan.shanghui.shou.ShangjiGongaoActivity;
import com.zalrevan.shanghui.shou.ZaixianGuwenActivity;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.zalrevan.shanghui.you.ServerData_hui_kefu_lianjie;
import com.zalrevan.shanghui.you.ServerData_kefu_lianjie;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.WebActivity;

import retrofit2.Call;
import retrofit2.Response;

public class HuiFragment extends Fragment {


    @BindView(R.id.imgBanner)
    ImageView imgBanner;
    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so it lives exactly
     * as long as the view.
     */
    Unbinder unbinder;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    /**
     * One popup instance is reused for every tap; onCreateView gives it this fragment as its
     * back-reference.
     */
    HuiyuanTequanPopupWindow huiyuanTequanPopupWindow = new HuiyuanTequanPopupWindow();

    /**
     * Written only from init's callback, and only when the response reports success; until then it
     * stays null.
     */
    ServerData_hui_kefu_lianjie serverData_hui_kefu_lianjie;
    /**
     * Shown together with rlJrhy only when the user type is 0; init hides both for any other type.
     */
    @BindView(R.id.hui_txtHint)
    TextView txtHint;
    @BindView(R.id.rl_jrhy)
    RelativeLayout rlJrhy;
    @BindView(R.id.iv_mrsj)
    ImageView ivMrsj;
    @BindView(R.id.iv_jdzk)
    ImageView ivJdzk;
    @BindView(R.id.iv_gdsl)
    ImageView ivGdsl;
    @BindView(R.id.iv_hczs)
    ImageView ivHczs;
    @BindView(R.id.iv_hyhh)
    ImageView ivHyhh;
    @BindView(R.id.iv_jctq)
    ImageView ivJctq;
    @BindView(R.id.iv_tjfw)
    ImageView ivTjfw;
    @BindView(R.id.iv_ymqz)
    ImageView ivYmqz;
    @BindView(R.id.iv_jsjfw)
    ImageView ivJsjfw;
    @BindView(R.id.iv_lmxyk)
    ImageView ivLmxyk;
    @BindView(R.id.iv_qygw)
    ImageView ivQygw;
    @BindView(R.id.iv_qyjlh)
    ImageView ivQyjlh;

    /**
     * Any exception here is logged and null is returned, so the fragment then has no view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            View rootView=inflater.inflate(R.layout.hui_fragment, container,false);
            // Must come before any bound field is touched, since every @BindView field is null
            // until this call.
            unbinder = ButterKnife.bind(this, rootView);
            huiyuanTequanPopupWindow.huiFragment=HuiFragment.this;

            // The banner height is 0.586 of the screen width; for example, a 1080 px wide screen
            // gives 632.88, and the int cast truncates it to 632.
            imgBanner.getLayoutParams().height=(int) (getContext().getResources().getDisplayMetrics().widthPixels*0.586F);

            // Runs last because init writes to the bound views.
            init();


            return rootView;
        }catch (Exception e){
            LogUtils.ex(e);
            return null;
        }
    }

    /**
     * Reads the user from MyApplication each call, so it reflects whatever user is cached at that
     * moment. The network request only starts here; its result lands later in the callback.
     */
    public void init(){
        try {

            ServerData_user serverData_user= MyApplication.getInstance().getServerData_user();
            // Any nonzero type counts as an existing member, so the join row and hint are hidden.
            if (serverData_user.getUser_msg().getUser_type()!=0) {
                rlJrhy.setVisibility(View.GONE);
                txtHint.setVisibility(View.GONE);
            }else {
                rlJrhy.setVisibility(View.VISIBLE);
                txtHint.setVisibility(View.VISIBLE);
            }

            Call<ServerData_hui_kefu_lianjie> call= HttpApi.getInstance().getHttpInterface().getHuiKefuLianJie();

            call.enqueue(new BaseCallback<ServerData_hui_kefu_lianjie>(null) {
                @Override
                public void onResponse(Call<ServerData_hui_kefu_lianjie> call, Response<ServerData_hui_kefu_lianjie> response) {
                    try {
                        // The base class handling runs first, before this method reads the body.
                        super.onResponse(call,response);

                        ServerData_hui_kefu_lianjie serverData_hui_kefu_lianjie=response.body();

                        if (serverData_hui_kefu_lianjie.isDataSuccess()){
                            // HuiFragment.this is needed because the local variable of the same
                            // name shadows the field.
                            HuiFragment.this.serverData_hui_kefu_lianjie=serverData_hui_kefu_lianjie;
                        }

                    }catch (Exception e){
                        LogUtils.ex(e);
                    }
                }
            });



        }catch (Exception e){
            LogUtils.ex(e);
        }
    }

    /**
     * imgPos tells the popup which privilege to present; it is anchored to the title bar.
     */
    public void popHuiyuanTequanPopupWindow(int imgPos){

        huiyuanTequanPopupWindow.showAsDropDown(rlTitleBar,imgPos);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view references after the view hierarchy is torn down; the fragment
        // itself may outlive its view.
        unbinder.unbind();
    }

    /**
     * One handler serves all thirteen clickable ids; what a tap does depends on the user type read
     * at tap time.
     */
    @OnClick({R.id.iv_mrsj, R.id.iv_jdzk, R.id.iv_gdsl, R.id.iv_hczs, R.id.iv_hyhh, R.id.iv_jctq, R.id.iv_tjfw, R.id.iv_ymqz,R.id.iv_jsjfw,R.id.iv_lmxyk,R.id.iv_qygw,R.id.iv_qyjlh,R.id.rl_jrhy})
    public void onViewClicked(View view) {

        ServerData_user serverData_user= MyApplication.getInstance().getServerData_user();

        // With no cached user or no user_msg, the tap is ignored silently.
        if (serverData_user==null||serverData_user.getUser_msg()==null) {
            return;
        }

        // For type 0 every tile opens the popup. The index does not follow tile order: iv_mrsj
        // gives 0 and iv_jdzk gives 1, but iv_gdsl gives 11, and iv_hczs through iv_qyjlh then
        // take 2 to 10.
        if (serverData_user.getUser_msg().getUser_type()==0) {
            switch (view.getId()) {
                case R.id.iv_mrsj:
                    popHuiyuanTequanPopupWindow(0);
                    break;
                case R.id.iv_jdzk:
                    popHuiyuanTequanPopupWindow(1);
                    break;
                case R.id.iv_gdsl:
                    popHuiyuanTequanPopupWindow(11);
                    break;
                case R.id.iv_hczs:
                    popHuiyuanTequanPopupWindow(2);
                    break;
                case R.id.iv_hyhh:
                    popHuiyuanTequanPopupWindow(3);
                    break;
                case R.id.iv_jctq:
                    popHuiyuanTequanPopupWindow(4);
                    break;
                case R.id.iv_tjfw:
                    popHuiyuanTequanPopupWindow(5);
                    break;
                case R.id.iv_ymqz:
                    popHuiyuanTequanPopupWindow(6);
                    break;
                case R.id.iv_jsjfw:
                    popHuiyuanTequanPopupWindow(7);
                    break;
                case R.id.iv_lmxyk:
                    popHuiyuanTequanPopupWindow(8);
                    break;
                case R.id.iv_qygw:
                    popHuiyuanTequanPopupWindow(9);
                    break;
                case R.id.iv_qyjlh:
                    popHuiyuanTequanPopupWindow(10);
                    break;
                // rl_jrhy is handled only in this branch; for other types init hides it, and the
                // other switch has no case for it.
                case R.id.rl_jrhy:

                    PageUtils.startActivity(GouMainQuanYiActivity.class,null);

                    break;
            }
        }else {
            // Members open the feature screen directly, except the three tiles that go through
            // toAirportPrivilege, toHealthExamination and toImmigrantVisa.
            switch (view.getId()) {
                case R.id.iv_mrsj:
                    PageUtils.startActivity(ShangjiGongaoActivity.class,null);
                    break;
                case R.id.iv_jdzk:
                    Intent intent=new Intent();
                    // The shop list receives a type name label and the fixed shop type id 5 as
                    // extras.
                    intent.putExtra("intentkey_shopTypeName","酒店特权");
                    intent.putExtra("intentkey_shopTypeId",5);
                    PageUtils.startActivity(ShangPuListActivity.class,intent);
                    break;
                case R.id.iv_gdsl:
                    PageUtils.startActivity(SalonActivity.class,null);
                    break;
                case R.id.iv_hczs:
                    PageUtils.startActivity(HaoCheZhuanSiActivity.class,null);
                    break;
                case R.id.iv_hyhh:
                    PageUtils.startActivity(HuiyuanHuhuiActivity.class,null);
                    break;
                case R.id.iv_jctq:
                    toAirportPrivilege();
                    break;
                case R.id.iv_tjfw:
                    toHealthExamination();
                    break;
                case R.id.iv_ymqz:
                    toImmigrantVisa();
                    break;
                case R.id.iv_jsjfw:
                    PageUtils.startActivity(JiSongJiFuWuActivity.class,null);
                    break;
                case R.id.iv_lmxyk:
                    PageUtils.startActivity(FinancialActivity.class,null);
                    break;
                case R.id.iv_qygw:
                    PageUtils.startActivity(ZaixianGuwenActivity.class,null);
                    break;
                case R.id.iv_qyjlh:
                    PageUtils.startActivity(EnterpriseActivity.class,null);
                    break;
            }
        }
    }

    private void toAirportPrivilege(){

        // Queries with argument 0 and opens the screen only after the server confirms success, so
        // a failed check keeps the user on this tab.
        Call<ServerDataAirportPrivilege> call = HttpApi.getInstance().getHttpInterface().queryAirportPrivilege(0);
        call.enqueue(new BaseCallback<ServerDataAirportPrivilege>(null) {
            @Override
            public void onResponse(Call<ServerDataAirportPrivilege> call, Response<ServerDataAirportPrivilege> response) {
                try {
                    super.onResponse(call, response);

                    ServerDataAirportPrivilege data=response.body();

                    // A null body ends the tap silently, with no toast.
                    if (data==null){
                        return;
                    }

                    if(data.isDataSuccess()){
                        PageUtils.startActivity(AirportPrivilegeActivity.class,null);
                    }else {
                        // Falls back to a fixed "load failed, check network" message when the
                        // server sends no msg.
                        PopTipUtils.showToast(data.getMsg()==null?"加载失败，请检查网络后再进行重试..":data.getMsg());
                    }

                }catch (Exception e){
                    LogUtils.ex(e);
                }
            }

            @Override
            public void onFailure(Call<ServerDataAirportPrivilege> call, Throwable t) {
                // Adds nothing beyond the base failure handling.
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Unlike the airport and health tiles, no server check comes before opening this screen.
     */
    private void toImmigrantVisa(){
        PageUtils.startActivity(ImmigrantVisaActivity.class,null);
    }

    //体检服务
    private void toHealthExamination(){
        // Asks the server whether the health examination service is available before opening the
        // web page.
        HttpApi.getInstance().getHttpInterface().queryHealthExamination().enqueue(new BaseCallback<ServerDataHealthExamination>(null) {
            @Override
            public void onResponse(Call<ServerDataHealthExamination> call, Response<ServerDataHealthExamination> response) {
                super.onResponse(call, response);
                try {

                    ServerDataHealthExamination data=response.body();

                    if(data==null){
                        return;
                    }

                    if(data.isDataSuccess()){
                        // The user is re-read at response time, not at tap time, so the type sent
                        // is whatever is cached when the reply arrives.
                        ServerData_user data_user= MyApplication.getInstance().getServerData_user();

                    if(data_user==null||data_user.getUser_msg()==null){
                        return;
                    }

                        // The current user type is appended as the usertype query parameter of the
                        // web page address.
                        WebActivity.go("http://admin.example/h5/#/medical-examination-appointment?usertype="+data_user.getUser_msg().getUser_type(),false);
                    }else {
                        // Unlike toAirportPrivilege, there is no fallback text when msg is null.
                        PopTipUtils.showToast(data.getMsg());
                    }

                }catch (Exception e){
                    LogUtils.ex(e);
                }
            }
        });
    }

    /**
     * Fetches the counselor list with fixed query arguments and opens the URL of the first entry
     * whose service_type equals type.
     */
    private void toServiceByType(final int type){

        Call<ServerData_kefu_lianjie> call=HttpApi.getInstance().getHttpInterface().getCounselor(2,1,null,0,0);
        call.enqueue(new BaseCallback<ServerData_kefu_lianjie>(null) {
            @Override
            public void onResponse(Call<ServerData_kefu_lianjie> call, Response<ServerData_kefu_lianjie> response) {

                try {
                    super.onResponse(call, response);

                    ServerData_kefu_lianjie data = response.body();

                    if(data==null){
                        return;
                    }

                    if (data.isDataSuccess()) {
                        if (data.getData()!=null) {
                            // Entries are scanned in list order and the first match wins; for
                            // example, with type 3 and service types [1, 3, 3], index 1's URL
                            // opens. If no entry matches, or the data list is null, nothing
                            // happens.
                            for (int i=0;i<data.getData().size();i++) {
                                if(data.getData().get(i).getService_type()==type) {
                                    WebActivity.go(data.getData().get(i).getUrl(),false);
                                    // Returning here stops the scan, so at most one page is opened
                                    // per response.
                                    return;
                                }
                            }
                        }

                    }else {
                        // A failure response only shows the server message as a toast.
                        PopTipUtils.showToast(data.getMsg());
                    }


                }catch (Exception e){
                    LogUtils.ex(e);
                }

            }
        });

    }


}
