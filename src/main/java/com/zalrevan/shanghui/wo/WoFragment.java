/*
 * Shows the signed-in user's profile page in a fragment. onCreateView binds the layout and calls
 * init, which reads the user data held by MyApplication and switches between the user_type 0
 * layout (privilege pager and join button) and the membership-card layout. onResume asks the
 * server for fresh user info, stores it back in MyApplication and runs init again, so every redraw
 * comes from that shared application state. For card users, init also fetches the latest order in
 * the background and keeps its id for the order-detail link. Taps open in-app web pages or other
 * activities, or fetch a consultant link and open it.
 */
package com.zalrevan.shanghui.wo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.util.GlideUtils;
import com.zalrevan.shanghui.you.ServerData_kefu_lianjie;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.WebActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The ButterKnife-bound fields point at live views only between bind in onCreateView and unbind in
 * onDestroyView. init touches them inside a try/catch, and showMessageCount guards them with a
 * null check.
 */
public class WoFragment extends Fragment {


    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so onDestroyView
     * relies on onCreateView having run first.
     */
    Unbinder unbinder;
    @BindView(R.id.vp_hytq)
    ViewPager vpHytq;
    @BindView(R.id.ll_hytq_dot)
    LinearLayout llHytqDot;
    @BindView(R.id.rl_feihuiyuan_zanshi_tequan)
    RelativeLayout rlFeihuiyuanZanshiTequan;
    @BindView(R.id.row_mishu)
    TableRow row_mishu;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.iv_logo_icon)
    ImageView ivLogoIcon;
    @BindView(R.id.iv_touxiang)
    ImageView ivTouxiang;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sub_name)
    TextView tvSubName;
    @BindView(R.id.iv_jrhy)
    ImageView ivJrhy;
    @BindView(R.id.tv_user_type)
    TextView tvUserType;
    @BindView(R.id.rl_huiyuanka)
    RelativeLayout rlHuiyuanka;
    @BindView(R.id.tv_logo)
    TextView tvLogo;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.tv_hui_dizhi)
    TextView tvHuiDizhi;
    @BindView(R.id.tv_riqi)
    TextView tvRiqi;
    @BindView(R.id.txtPayLogEmpty)
    TextView txtPayLogEmpty;
    @BindView(R.id.rl_wdxf)
    RelativeLayout rl_wdxf;
    @BindView(R.id.iv_xiaofei_cover)
    ImageView ivXiaofeiCover;

    @BindView(R.id.tv_xiafei_title)
    TextView tvXiafeiTitle;
    @BindView(R.id.tv_xiaofei_date)
    TextView tvXiaofeiDate;
    @BindView(R.id.tv_xiaofei_jiage)
    TextView tvXiaofeiJiage;
    @BindView(R.id.iv_huiyuanka)
    ImageView ivHuiyuanka;
    @BindView(R.id.txtMessageCount)
    TextView txtMessageCount;

    //会员特权grid
    Ada_wo_hytq ada_wo_hytq;

    //服务器数据
    ServerData_user serverData_user;

    //最后购买的订单id
    private int lastOrderId = 0;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields no longer point at live views. A network callback arriving
        // later goes through init()'s try/catch. The privilege pager's adapter holds this view's
        // dots, so a new view gets a new adapter.
        unbinder.unbind();
        ada_wo_hytq = null;
    }


    //更新ui
    public void init() {
        // Everything sits in one try block, so a null user object, a null user_msg or an unbound
        // view ends in LogUtils.ex. A failure partway through leaves the views that were already
        // set unchanged and skips the rest.
        try {
            //data
            serverData_user = MyApplication.getInstance().getServerData_user();
            // The secretary row is shown only when getSecretary() is exactly 1; any other value
            // hides it.
            row_mishu.setVisibility(serverData_user.getUser_msg().getSecretary() == 1 ? View.VISIBLE : View.GONE);
            // user_type 0 gets the privilege pager and join button and sends no order request.
            // Every other value takes the card branch below.
            if (serverData_user.getUser_msg().getUser_type() == 0) {
                tvUserType.setVisibility(View.VISIBLE);
                tvSubName.setVisibility(View.GONE);
                ivHuiyuanka.setVisibility(View.GONE);
                rlHuiyuanka.setVisibility(View.GONE);
                ivJrhy.setVisibility(View.VISIBLE);
                rlFeihuiyuanZanshiTequan.setVisibility(View.VISIBLE);
                rl_wdxf.setVisibility(View.GONE);
                // Runs on every init for these users, including each refresh from onResume. Each
                // call replaces the page listener.
                setHYTQ_grid();
            } else {
                //设置会议logo
                if (MyApplication.getInstance().getServerData_user().getUser_msg().getMeeting_id() == 0) {
                    // meeting_id 0 hides all three logo views. 1 shows the bundled white logo
                    // image. Any other id loads the meeting image from its address and shows the
                    // meeting name beside it.
                    tvLogo.setVisibility(View.GONE);
                    imgLogo.setVisibility(View.GONE);
                    ivLogoIcon.setVisibility(View.GONE);
                } else if (MyApplication.getInstance().getServerData_user().getUser_msg().getMeeting_id() == 1) {
                    ivLogoIcon.setImageResource(R.mipmap.logo_title_bai);
                    tvLogo.setVisibility(View.GONE);
                    imgLogo.setVisibility(View.GONE);
                    ivLogoIcon.setVisibility(View.VISIBLE);
                } else {
                    GlideUtils.loadImage(getActivity(), imgLogo, MyApplication.getInstance().getServerData_user().getUser_msg().getMeeting_img());
                    ivLogoIcon.setVisibility(View.GONE);
                    tvLogo.setVisibility(View.VISIBLE);
                    imgLogo.setVisibility(View.VISIBLE);
                    tvLogo.setText(MyApplication.getInstance().getServerData_user().getUser_msg().getMeeting_name());
                }
                //会员卡号
                tvNo.setText("No." + MyApplication.getInstance().getServerData_user().getUser_msg().getCode());
                tvHuiDizhi.setText(MyApplication.getInstance().getServerData_user().getUser_msg().getCity());
                // The join and expire values are concatenated as returned, with " - " between
                // them, and no formatting is applied.
                tvRiqi.setText(MyApplication.getInstance().getServerData_user().getUser_msg().getJoin_time() + " - " + MyApplication.getInstance().getServerData_user().getUser_msg().getExpire_time());

                rlHuiyuanka.setVisibility(View.VISIBLE);
                tvUserType.setVisibility(View.GONE);
                tvSubName.setVisibility(View.VISIBLE);
                ivHuiyuanka.setVisibility(View.VISIBLE);
                ivJrhy.setVisibility(View.GONE);
                rlFeihuiyuanZanshiTequan.setVisibility(View.GONE);
                rl_wdxf.setVisibility(View.VISIBLE);
                //设置最后消费info
                txtPayLogEmpty.setVisibility(View.VISIBLE);
                // The empty-record label is made visible before the request. If the call fails or
                // returns no order, it stays visible; only a successful response hides it.
                Call<ServerData_wode_xiaofei> call = HttpApi.getInstance().getHttpInterface().getMyOrder();
                call.enqueue(new BaseCallback<ServerData_wode_xiaofei>(null) {

                    @Override
                    public void onResponse(Call<ServerData_wode_xiaofei> call, Response<ServerData_wode_xiaofei> response) {
                        try {
                            super.onResponse(call, response);
                            ServerData_wode_xiaofei serverData_wode_xiaofei = response.body();
                            // On success, the order's pk_id goes into lastOrderId for the
                            // rlyLastPay tap. Until an order has loaded, it stays 0.
                            if (serverData_wode_xiaofei.isDataSuccess()) {
                                //出现购买记录
                                lastOrderId = serverData_wode_xiaofei.getData().getPk_id();
                                txtPayLogEmpty.setVisibility(View.GONE);

                                tvXiafeiTitle.setText(serverData_wode_xiaofei.getData().getGoods_name());
                                tvXiaofeiDate.setText(serverData_wode_xiaofei.getData().getCreate_time());
                                // The money value is prefixed with the yuan sign by string
                                // concatenation, so a value of 99.5 shows as ￥99.5.
                                tvXiaofeiJiage.setText("￥" + serverData_wode_xiaofei.getData().getMoney());
                                GlideUtils.loadImage(BaseActivity.currAct, ivXiaofeiCover, serverData_wode_xiaofei.getData().getMain_img());
                            } else {
                                // The label is set again here so a failed refresh after an earlier
                                // success shows it again. The old order texts and lastOrderId are
                                // not cleared, so a later tap still opens the earlier order.
                                txtPayLogEmpty.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        }

                    }
                });

            }

            // Avatar, name and company are set for both user types. tvSubName is hidden in the
            // user_type 0 branch, so the company text is visible only to card users.
            GlideUtils.loadImage(BaseActivity.currAct, ivTouxiang, serverData_user.getUser_msg().getHead_portrait());
            tvName.setText(serverData_user.getUser_msg().getName());
            tvSubName.setText(serverData_user.getUser_msg().getCompany());

            // Reapplies the stored count, so a count that arrived while no view was bound appears
            // once init runs on a live view.
            showMessageCount(messageCount);
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wo_fragment, container, false);
        // Binding has to come before init, because init reads the bound fields. Here init draws
        // from whatever user data MyApplication already holds, and onResume redraws after the
        // server refresh.
        unbinder = ButterKnife.bind(this, view);


        init();
        return view;
    }

    //设置会员特权grid
    public void setHYTQ_grid() {
        // The adapter is built and attached only on the first call for each view. Later calls
        // reuse it.
        if (ada_wo_hytq == null) {
            // The dot container is handed to the adapter. The listener below reads the adapter's
            // dotImageViews to restyle the dots as pages change.
            ada_wo_hytq = new Ada_wo_hytq(getActivity(), llHytqDot);
            ada_wo_hytq.setData();
            vpHytq.setAdapter(ada_wo_hytq);
        }

        //小圆点切换
        // The listener of an earlier call is dropped, so only one updates the dots.
        vpHytq.clearOnPageChangeListeners();
        vpHytq.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Only the dot at the selected position gets the highlighted image. For
                    // example, with three dots and position 1, dots 0 and 2 get the plain image
                    // and dot 1 the highlighted one.
                    for (int i = 0; i < ada_wo_hytq.dotImageViews.length; i++) {
                        if (i == position) {
                            ada_wo_hytq.dotImageViews[i].setImageResource(R.mipmap.shop_category_dot_on);
                        } else {
                            ada_wo_hytq.dotImageViews[i].setImageResource(R.mipmap.shop_category_dot);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // The refresh runs only when the open ident is non-empty and user data exists, because
            // the request needs the current user's pk_id.
            if (!TextUtils.isEmpty(MyApplication.getInstance().getOpenIdent()) && MyApplication.getInstance().getServerData_user() != null) {
                HttpApi.getInstance().getHttpInterface().getUserInfo(MyApplication.getInstance().getServerData_user().getUser_msg().getPk_id()).enqueue(new BaseCallback<ServerData_user>(null) {
                    @Override
                    public void onResponse(Call<ServerData_user> call, Response<ServerData_user> response) {
                        super.onResponse(call, response);

                        try {
                            ServerData_user serverData_user = response.body();
                            if (serverData_user.isDataSuccess()) {
                                // The response's data becomes the new open ident, and the whole
                                // response replaces the shared user data. init then rereads
                                // MyApplication, not this local variable, which shadows the field
                                // of the same name.
                                MyApplication.getInstance().setOpenIdent(serverData_user.getData());
                                MyApplication.getInstance().setServerData_user(serverData_user);
                                WoFragment.this.init();
                            }
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }


    @OnClick({R.id.iv_setting, R.id.iv_touxiang, R.id.iv_jrhy, R.id.tv_see_more, R.id.tv_fabu, R.id.tv_soucang, R.id.tv_zuji, R.id.tv_goumai_jilu,
            R.id.tv_dingdan, R.id.tv_guwen, R.id.tv_xiaoxi, R.id.tv_jianyi, R.id.tv_guanyu_women, R.id.rlyLastPay, R.id.tv_shangji, R.id.tv_tjhuiyuan})
    public void onViewClicked(View view) {
        // iv_touxiang is listed in @OnClick but has no case, so a tap on the avatar matches
        // nothing here and does nothing.
        switch (view.getId()) {
            case R.id.tv_xiaoxi:
                WebActivity.go("http://admin.example/h5/#/my-message", false);
                break;
            case R.id.tv_jianyi:
                WebActivity.go("http://admin.example/h5/#/suggestions/1", false);
                break;
            case R.id.tv_fabu:
                WebActivity.go("http://admin.example/h5/#/my-release", false);
                break;
            case R.id.tv_soucang:
                WebActivity.go("http://admin.example/h5/#/my-collection", false);
                break;
            case R.id.tv_zuji:
                WebActivity.go("http://admin.example/h5/#/my-footprint", false);
                break;
            case R.id.tv_dingdan:
                WebActivity.go("http://admin.example/h5/#/my-exclusive-order", false);
                break;
            case R.id.tv_goumai_jilu:
                WebActivity.go("http://admin.example/h5/#/my-order", false);
                break;
            case R.id.tv_guanyu_women:
                WebActivity.go("http://admin.example/h5/#/about-us", false);
                break;
            case R.id.tv_guwen:
                // The consultant address is not fixed. It is fetched from the server on each tap,
                // so the page opens only after the response arrives.
                toGuwenList();
                break;
            case R.id.tv_tjhuiyuan:
                startActivity(new Intent(getContext(), TianJiaHuiYuanActivity.class));
                break;
            case R.id.tv_shangji:
                startActivity(new Intent(getContext(), ShangJiGuanLiActivity.class));
                break;


            case R.id.iv_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.iv_jrhy:
                // Switches to tab index 4 only when the host is a MainActivity; in any other host
                // the tap is ignored.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).changeTab(4);
                }
                break;
            case R.id.tv_see_more:
                WebActivity.go("http://admin.example/h5/#/my-order", false);
                break;
            case R.id.rlyLastPay:
                // Uses lastOrderId as last set by the order callback in init. It is 0 when no
                // order has loaded, and it keeps an older order's id after a later failed request.
                WebActivity.go("http://admin.example/h5/#/my-order-detail/" + lastOrderId, false);
                break;
        }
    }


    /**
     * Kept on the fragment rather than the view, so a count set before onCreateView or after
     * onDestroyView survives and init can show it again.
     */
    public int messageCount = 0;

    public void showMessageCount(int count) {
        messageCount = count;
        // isAdded and the null check skip the view update while the fragment is detached or its
        // view is unbound; ButterKnife's unbind nulls the field. The count is stored either way.
        if (isAdded() && txtMessageCount != null) {
            // Zero or negative counts hide the badge. For example, 3 shows "3" and 0 hides it.
            if (messageCount > 0) {
                txtMessageCount.setText(String.valueOf(messageCount));
                txtMessageCount.setVisibility(View.VISIBLE);
            } else {
                txtMessageCount.setVisibility(View.GONE);
            }
        }
    }

    //打开服务类型为11的顾问链接
    private void toGuwenList() {
        Call<ServerData_kefu_lianjie> call = HttpApi.getInstance().getHttpInterface().getCounselor(2, 1, null, 0, 0);
        call.enqueue(new BaseCallback<ServerData_kefu_lianjie>(null) {
            @Override
            public void onResponse(Call<ServerData_kefu_lianjie> call, Response<ServerData_kefu_lianjie> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_kefu_lianjie data = response.body();
                    if (data.isDataSuccess()) {
                        // Opens the first entry whose service type equals 11 and returns. If no
                        // entry matches, or the response is not a success, the tap has no visible
                        // effect, and a null body is only logged.
                        for (int i = 0; i < data.getData().size(); i++) {
                            if (data.getData().get(i).getService_type() == 11) {
                                WebActivity.go(data.getData().get(i).getUrl(), false);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });
    }





}
