/*
 * Shows a full-screen popup holding a swipeable gallery of twelve member-privilege images. Tapping
 * an image closes the popup and opens the matching screen, in some cases only after a network
 * lookup decides which screen to open. The constructor binds the views, sets up the pager, fills
 * the image list in page order and starts a background request for counselor data. The adapter
 * reads the image list by page position, so the list order, getCount and the position branches in
 * the click handler must stay aligned. Callers open the popup with showAsDropDown(anchor, index)
 * to start on a chosen page, and a tap on the area around the pager closes it.
 */
package com.zalrevan.shanghui.hui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.bean.ServerDataAirportPrivilege;
import com.zalrevan.shanghui.bean.ServerDataHealthExamination;
import com.zalrevan.shanghui.other.AirportPrivilegeActivity;
import com.zalrevan.shanghui.other.AirportPrivilegeSateActivity;
import com.zalrevan.shanghui.other.EnterpriseActivity;
import com.zalrevan.shanghui.other.FinancialActivity;
import com.zalrevan.shanghui.other.HealthExaminationSateActivity;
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
import com.zalrevan.shanghui.util.ComUtil;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.zalrevan.shanghui.you.Data_huiyuan_tequan_pop;
import com.zalrevan.shanghui.you.ServerData_kefu_lianjie;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.WebActivity;

import retrofit2.Call;
import retrofit2.Response;

public class HuiyuanTequanPopupWindow extends PopupWindow {

    /**
     * 会员特权
     */
    Data_huiyuan_tequan_pop data_huiyuan_tequan_pop_huiyuan = new Data_huiyuan_tequan_pop();

    @BindView(R.id.vp_gallery)
    ViewPager vpGallery;

    @BindView(R.id.rl_gallery)
    RelativeLayout rlGallery;

    @BindView(R.id.tv_curr_page)
    TextView tvCurrPage;
    public HuiFragment huiFragment;

    /**
     * 客服链接
     */
    ServerData_kefu_lianjie serverData_kefu_lianjie;


    public HuiyuanTequanPopupWindow() {
        super();

        // Focusable plus outside-touchable, together with the non-null background set below, lets
        // a touch outside the content dismiss the window.
        this.setFocusable(true);// 设置弹出窗口可
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗口的高
        // An empty BitmapDrawable gives the window a background, which PopupWindow needs on older
        // Android releases before outside touches dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());// 设置弹出窗口的背景

        // Inflated from the application context with no parent, because the popup has no activity
        // of its own; the root view becomes the content view.
        View rootView = LayoutInflater.from(BaseApplication.getInstance()).inflate(
                R.layout.huiyuan_tequan_popwindow, null);
        // Binding has to come before initViewPager, which dereferences vpGallery and rlGallery;
        // ButterKnife fills those fields through HuiyuanTequanPopupWindow_ViewBinding.
        ButterKnife.bind( this, rootView);
        setContentView(rootView);

        initViewPager();


        // Twelve entries, matching the adapter's fixed count of 12 and the twelve position
        // branches in its click handler, so adding or removing a page means changing all three.
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p01_02);
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p02_02);
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p03_02);
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p04_02);
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p05_02);
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p06_02);
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p07_02);
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p08_02);
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p09_02);
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p10_02);
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p11_02);
        addData2Data_huiyuan_tequan_pop_huiyuan(R.mipmap.p12_02);

        Call<ServerData_kefu_lianjie> call = HttpApi.getInstance().getHttpInterface()
                .getCounselor(2, 1, null, 0, 0);
        // The callback runs after the constructor has returned. Its local variable shadows the
        // field, so the outer-class qualifier is needed to store the result. A null body throws on
        // isDataSuccess, and that exception is only logged.
        call.enqueue(new BaseCallback<ServerData_kefu_lianjie>(null) {

            @Override
            public void onResponse(Call<ServerData_kefu_lianjie> call, Response<ServerData_kefu_lianjie> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_kefu_lianjie serverData_kefu_lianjie = response.body();
                    if(serverData_kefu_lianjie.isDataSuccess()) {
                        HuiyuanTequanPopupWindow.this.serverData_kefu_lianjie = serverData_kefu_lianjie;
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });
    }

    /**
     * Wraps resId in a new DataBean and appends it to the list. Any exception, for example from
     * getData returning null, is logged and that item is skipped.
     */
    public void addData2Data_huiyuan_tequan_pop_huiyuan(int resId) {
        try {
            Data_huiyuan_tequan_pop.DataBean dataBean = new Data_huiyuan_tequan_pop.DataBean();
            dataBean.setResId(resId);
            data_huiyuan_tequan_pop_huiyuan.getData().add(dataBean);
        } catch (Exception e) {
            LogUtils.ex(e);
        }
    }


    private void initViewPager() {
        // With clipping turned off on both the pager and its parent, the neighbouring pages that
        // the offscreen limit of 2 keeps alive can draw outside the pager's bounds, beside the
        // current page.
        vpGallery.setClipChildren(false);
        rlGallery.setClipChildren(false);
        vpGallery.setAdapter(new MyPagerAdapter());
        vpGallery.setPageTransformer(true, new ZoomOutPageTransformer());
        vpGallery.setOffscreenPageLimit(2);
        vpGallery.setPageMargin(0);

        vpGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shows the page number one-based: position 0 displays "1" and position 11
                // displays "12".
                tvCurrPage.setText((position + 1) + "");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        rlGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });
        rlGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the area around the pager, outside any page image, closes the popup.
                dismiss();
            }
        });
    }


    /**
     * Scales each page between 0.9 and 1.0 according to its distance from the centre, and shifts
     * the side pages slightly toward the centre.
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MAX_SCALE = 1.0f;
        private static final float MIN_SCALE = 0.9f;

        public void transformPage(View view, float position) {
            // A page more than one width away keeps the minimum scale, so it enters at the same
            // size as the edge of the scaling curve.
            if (position < -1) {
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            } else if (position <= 1) {
                // Linear in distance: position 0 gives 1.0, position ±0.5 gives 0.9 + 0.5 × 0.1 =
                // 0.95, and position ±1 gives 0.9.
                float scaleFactor = MIN_SCALE
                        + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                view.setScaleX(scaleFactor);

                if (position > 0) {
                    // At position 0.5 the scale is 0.95, so the page moves 1.9 pixels left. A page
                    // at exactly 0 gets no translation from either branch.
                    view.setTranslationX(- 2 * scaleFactor ); //把右边的位置向左移动
                } else if (position < 0) {
                    view.setTranslationX(2 * scaleFactor ); //把左边的位置向右移动
                }

                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }
    }


    class MyPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // Fixed at 12 rather than read from the image list, so the list must hold at least 12
            // entries; otherwise get(position) throws and the catch returns a blank view.
            return 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            try {
                ImageView imageView = new ImageView(BaseActivity.currAct);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each page is a new ImageView built on the current activity and stretched with
                // FIT_XY to fill the page.
                imageView.setImageResource(data_huiyuan_tequan_pop_huiyuan.getData().get(position).getResId());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is dismissed before the destination screen or network request
                        // starts. Because position is final, each listener keeps the page it was
                        // built for.
                        dismiss();
                        if (position == 0) {//商机公告
                            PageUtils.startActivity(ShangjiGongaoActivity.class, null);
                        } else if (position == 1) {//酒店特权
                            Intent intent = new Intent();
                            // Opens the shop list filtered by the type name and type id passed as
                            // extras.
                            intent.putExtra("intentkey_shopTypeName", "酒店特权");
                            intent.putExtra("intentkey_shopTypeId", 5);
                            PageUtils.startActivity(ShangPuListActivity.class, intent);
                        } else if (position == 2) {//豪车专司
                            PageUtils.startActivity(HaoCheZhuanSiActivity.class, null);
                        } else if (position == 3) {//会员互惠
                            PageUtils.startActivity(HuiyuanHuhuiActivity.class, null);
                        } else if (position == 4) {//贵宾机场礼遇
                            toAirportPrivilege();
                        } else if (position == 5) {//私人高端体检
                            toHealthExamination();
                        } else if (position == 6) {//移民签证及置业指导
                            toImmigrantVisa();
                        } else if (position == 7) {//接送机服务
                            PageUtils.startActivity(JiSongJiFuWuActivity.class, null);
                        } else if (position == 8) {//投资理财
                            PageUtils.startActivity(FinancialActivity.class, null);
                        } else if (position == 9) {//在线顾问
                            PageUtils.startActivity(ZaixianGuwenActivity.class, null);
                        } else if (position == 10) {//企业培训
                            PageUtils.startActivity(EnterpriseActivity.class,null);
                        } else if (position == 11) {//名流家宴
                            PageUtils.startActivity(SalonActivity.class,null);
                        }
                    }
                });

                // The view is added to the container and returned as its own key, which is what
                // isViewFromObject's identity comparison expects.
                container.addView(imageView);
                return imageView;
            } catch (Exception e) {
                LogUtils.ex(e);
                // On failure a blank View is returned without being added to the container.
                return new View(BaseActivity.currAct);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }


    /**
     * Asks the server for the member's airport booking. Code 200 with an object payload opens a
     * summary screen, code 201 opens the booking form, any other success code does nothing, and a
     * failed result shows a toast.
     */
    private void toAirportPrivilege() {
        HttpApi.getInstance().getHttpInterface()
                .queryAirportPrivilege(0)
                .enqueue(new BaseCallback<ServerDataAirportPrivilege>(null) {
                    @Override
                    public void onResponse(Call<ServerDataAirportPrivilege> call, Response<ServerDataAirportPrivilege> response) {
                        try {
                            super.onResponse(call, response);
                            ServerDataAirportPrivilege data = response.body();
                            // An empty body ends the callback silently.
                            if (data == null) return;
                            if (data.isDataSuccess()) {
                                if (data.getCode() == 200) {
                                    JsonElement element = data.getData();
                                    if (element != null && element.isJsonObject()) {
                                        JsonObject json = element.getAsJsonObject();
                                        StringBuilder sb = new StringBuilder();
                                        // If a key is missing, json.get returns null and
                                        // getAsString throws, so the callback ends in the catch
                                        // and logs the error instead of navigating.
                                        sb.append(json.get("a_name").getAsString()).append("\n");
                                        sb.append("手机号：").append(json.get("a_phone").getAsString()).append("\n");
                                        sb.append("预约日期：");
                                        String date = json.get("a_time").getAsString();
                                        // Keeps only the first ten characters, so a timestamp with
                                        // a time part shows just its date portion; shorter strings
                                        // pass through unchanged.
                                        if (date.length() > 10) {
                                            date = date.substring(0, 10);
                                        }
                                        sb.append(date).append("\n");
                                        sb.append("航班号：").append(json.get("a_number").getAsString()).append("\n");
                                        sb.append("出发机场：").append(json.get("a_fromAirport").getAsString()).append("\n");
                                        sb.append("到达机场：").append(json.get("a_toAirport").getAsString()).append("\n");
                                        sb.append("备注：").append(json.get("a_remark").getAsString()).append("\n");
                                        BaseActivity.currAct.startActivity(
                                                AirportPrivilegeSateActivity.Companion.buildIntent(BaseActivity.currAct, sb.toString()));
                                    }
                                } else if (data.getCode() == 201) {
                                    PageUtils.startActivity(AirportPrivilegeActivity.class, null);
                                }
                            } else {
                                // Falls back to a fixed network-error text when the server sends
                                // no message.
                                PopTipUtils.showToast(data.getMsg() == null ? "加载失败，请检查网络后再进行重试.." : data.getMsg());
                            }
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServerDataAirportPrivilege> call, Throwable t) {
                        super.onFailure(call, t);
                    }
                });

    }

    private void toImmigrantVisa() {
        PageUtils.startActivity(ImmigrantVisaActivity.class, null);
    }

    /**
     * On a successful result, code 201 opens the examination state screen. Any other success code
     * opens a web appointment page that carries the logged-in user's type, or does nothing when no
     * user is loaded.
     */
    private void toHealthExamination() {
        HttpApi.getInstance().getHttpInterface()
                .queryHealthExamination()
                .enqueue(new BaseCallback<ServerDataHealthExamination>(null) {
                    @Override
                    public void onResponse(Call<ServerDataHealthExamination> call, Response<ServerDataHealthExamination> response) {
                        super.onResponse(call, response);
                        try {
                            ServerDataHealthExamination data = response.body();
                            if (data == null) return;
                            if (data.isDataSuccess()) {
                                if (data.getCode() == 201) {
                                    BaseActivity.currAct.startActivity(
                                            HealthExaminationSateActivity.Companion.buildIntent(BaseActivity.currAct, true));
                                } else {
                                    ServerData_user data_user = MyApplication.getInstance().getServerData_user();
                                    // With no loaded user or no user message, the method returns
                                    // without any feedback.
                                    if (data_user == null || data_user.getUser_msg() == null) return;
                                    WebActivity.go(
                                            "http://admin.example/h5/#/medical-examination-appointment?usertype="
                                                    + data_user.getUser_msg().getUser_type(), false);
                                }
                            } else {
                                PopTipUtils.showToast(data.getMsg());
                            }
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        }
                    }
                });
    }

    /**
     * Opens the counselor web link whose service_type equals type. A user whose type is 0 gets the
     * join-VIP dialog instead and no request is sent, and with no logged-in user nothing happens.
     */
    private void toServiceByType(final int type) {
        ServerData_user data_user = MyApplication.getInstance().getServerData_user();
        if (data_user == null || data_user.getUser_msg() == null) {
            return;
        }
        if (data_user.getUser_msg().getUser_type() == 0) {
            //未开通vip
            ComUtil.INSTANCE.showJoinVipDlg(BaseActivity.currAct);
            return;
        }


        Call<ServerData_kefu_lianjie> call = HttpApi.getInstance().getHttpInterface()
                .getCounselor(2, 1, null, 0, 0);
        call.enqueue(new BaseCallback<ServerData_kefu_lianjie>(null) {

            @Override
            public void onResponse(Call<ServerData_kefu_lianjie> call, Response<ServerData_kefu_lianjie> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_kefu_lianjie data = response.body();
                    if (data == null) {
                        return;
                    }
                    if (data.isDataSuccess()) {
                        if (data.getData() == null) {
                            return;
                        }
                        // Only the first matching entry is opened; if no entry matches, the method
                        // ends silently.
                        for (int i = 0; i < data.getData().size(); i++) {
                            if (data.getData().get(i).getService_type() == type) {
                                WebActivity.go(data.getData().get(i).getUrl(), false);
                                break;
                            }
                        }
                    } else {
                        PopTipUtils.showToast(data.getMsg());
                    }

                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });
    }


    /**
     * Shows the popup, then jumps to page index. Valid indexes run from 0 to 11, and ViewPager
     * clamps values outside that range.
     */
    public void showAsDropDown(View anchor, int index) {
        super.showAsDropDown(anchor);
        // The null check covers the case where unbind has already cleared the bound field.
        if (vpGallery != null) {
            vpGallery.setCurrentItem(index);
        }
    }
}
