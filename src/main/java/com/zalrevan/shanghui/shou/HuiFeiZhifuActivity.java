/*
 * Shows the membership fee payment screen. On creation it fetches the fee from the server, writes
 * it into two price labels, fills a paged benefits carousel, and pairs the two payment checkboxes
 * so that checking one unchecks the other and sets zhifuType. Pressing the submit row first stores
 * an app-wide success callback, then requests a pay string for the chosen method, and zhifu hands
 * that string to WxpayUser or AlipayUser. When the callback fires, huifeiZhifuOk is set, a result
 * of -1 is returned and the screen finishes.
 */
package com.zalrevan.shanghui.shou;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.dialog.ConfirmDialog;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.payment.wx.WxpayUser;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.wo.Ada_wo_hytq;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Response;

public class HuiFeiZhifuActivity extends MyBaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.vp_hytq)
    ViewPager vpHytq;
    @BindView(R.id.ll_hytq_dot)
    LinearLayout llHytqDot;
    @BindView(R.id.tv_new_huiyuan_money)
    TextView tvNewHuiyuanMoney;
    @BindView(R.id.txtOriginalMoney)
    TextView txtOriginalMoney;
    @BindView(R.id.tv_old_huiyuan_money)
    TextView tvOldHuiyuanMoney;
    @BindView(R.id.cb_weixin)
    CheckBox cbWeixin;
    @BindView(R.id.cb_zfb)
    CheckBox cbZfb;
    @BindView(R.id.ll_new_huiyuan)
    LinearLayout llNewHuiyuan;
    @BindView(R.id.ll_old_huiyuan)
    LinearLayout llOldHuiyuan;
    @BindView(R.id.tv_sure_money)
    TextView tvSureMoney;
    @BindView(R.id.cb_gouxuan_tiaokuan)
    CheckBox cbGouxuanTiaokuan;


    Ada_wo_hytq ada_wo_hytq;

    public boolean newHuiyuan = true;

    // 决定是否支付完成
    public static boolean huifeiZhifuOk = false;

    ServerData_huifei_money serverData_huifei_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hui_fei_zhifu);
        ButterKnife.bind(this);

        tvTitle.setText("会员会费");

        // Replaces the view's paint flags with strike-through plus anti-aliasing, so the original
        // price is drawn crossed out.
        txtOriginalMoney.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // The fee loads asynchronously, so both price labels keep whatever text they had until a
        // successful response arrives.
        HttpApi.getInstance().getHttpInterface().getHuiYuanFeiYong()
                .enqueue(new BaseCallback<ServerData_huifei_money>(null) {
                    @Override
                    public void onResponse(Call<ServerData_huifei_money> call, Response<ServerData_huifei_money> response) {
                        // A null body or a failing field read throws inside this try and is only
                        // logged, which leaves the labels unchanged.
                        try {
                            ServerData_huifei_money serverData_huifei_money = response.body();
                            if (serverData_huifei_money.isDataSuccess()) {
                                HuiFeiZhifuActivity.this.serverData_huifei_money = serverData_huifei_money;
                                // Formats the fee with exactly two decimals, e.g. 99 becomes 99.00
                                // and 0.5 becomes 0.50. The same string goes to both the fee label
                                // and the confirm-amount label.
                                String moneyText =
                                        new DecimalFormat("0.00").format(serverData_huifei_money.getData());
                                tvNewHuiyuanMoney.setText(moneyText);
                                tvSureMoney.setText(moneyText);
                            }
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        }
                    }
                });

        setHYTQ_grid();

        // Checking one box clears the other. Unchecking a box does not reset zhifuType, so the
        // submit handler tests the boxes themselves before it uses the value.
        cbWeixin.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cbZfb.setChecked(false);
                        zhifuType = 1;
                    }
                }
            }
        );
        cbZfb.setOnCheckedChangeListener(
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cbWeixin.setChecked(false);
                        zhifuType = 0;
                    }
                }
            }
        );
    }

    /**
     * Creates and attaches the benefits adapter only when none exists yet. It then adds a page
     * listener that keeps the dot indicators in step with the visible page.
     */
    public void setHYTQ_grid() {
        if (ada_wo_hytq == null) {
            ada_wo_hytq = new Ada_wo_hytq(this, llHytqDot);
            ada_wo_hytq.setData();

            vpHytq.setAdapter(ada_wo_hytq);
        }

        vpHytq.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Only the selected index gets the "on" image. For example, with 4 dots and
                    // position 2, dot 2 is on and dots 0, 1 and 3 are off. Any exception here,
                    // such as a null dot array, is logged.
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

    /**
     * One handler serves all four clickable views wired in the generated binding, and the branch
     * is chosen by view id.
     */
    @OnClick({R.id.iv_back, R.id.ll_tijiao, R.id.ll_new_huiyuan, R.id.ll_old_huiyuan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_tijiao:
                // Submitting needs one checked payment box. zhifuType then holds 1 or 0, set by
                // whichever box was checked last.
                if (!cbWeixin.isChecked() && !cbZfb.isChecked()) {
                    PopTipUtils.showToast("请选择支付方式");
                } else {
                    if (zhifuType == 1) {
                        // The success callback is stored on the application before the pay string
                        // is requested, so it is already in place when the payment flow reports
                        // back. It replaces any earlier callback held in that field.
                        BaseApplication.getInstance().onWxZhifuCallback = new BaseApplication.OnWxZhifuCallback() {
                            @Override
                            public void wxCallback() {
                                huifeiZhifuOk = true;
                                PopTipUtils.showToast("支付成功，恭喜你已成为尊享会员");
                                // -1 is the value of Activity.RESULT_OK, which tells the calling
                                // screen the fee was paid.
                                setResult(-1);
                                finish();
                            }
                        };
                        getwxPayStr();
                    } else if (zhifuType == 0) {
                        BaseApplication.getInstance().onZFBZhifuCallback = new BaseApplication.OnZFBZhifuCallback() {
                            @Override
                            public void zfbCallback() {
                                huifeiZhifuOk = true;
                                PopTipUtils.showToast("支付成功，恭喜你已成为尊享会员");
                                setResult(-1);
                                finish();
                            }
                        };
                        getZfbPayStr();
                    }
                }
                break;
            // Tapping the new-member row does nothing.
            case R.id.ll_new_huiyuan:
                break;
            case R.id.ll_old_huiyuan:
                // The old-member row only shows a notice dialog. It changes neither newHuiyuan nor
                // the displayed price.
                ConfirmDialog dlg = new ConfirmDialog(this, "提示",
                        "您还不是会员，可享受首次体验价", "确定",
                        "取消", true);
                dlg.setTextGravity(Gravity.CENTER);
                dlg.show();
                break;
        }
    }

    /**
     * Shows a wait dialog and fetches this method's pay parameters. On success, the returned data
     * object is serialized to JSON with Gson and used as the pay string. On failure, the server
     * message is shown instead.
     */
    public void getwxPayStr() {
        PopTipUtils.showWaitDialog(-1);
        HttpApi.getInstance().getHttpInterface().getWXHuifeiZhifu()
                .enqueue(new BaseCallback<ServerData_wx_zhifu_backdata>(null) {
                    @Override
                    public void onResponse(Call<ServerData_wx_zhifu_backdata> call, Response<ServerData_wx_zhifu_backdata> response) {
                        try {
                            ServerData_wx_zhifu_backdata data = response.body();
                            if (data.isDataSuccess()) {
                                zhifu(new Gson().toJson(data.getData()));
                            } else {
                                PopTipUtils.showToast(data.getMsg());
                            }
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        } finally {
                            // Hides the wait dialog whether the body was accepted, reported
                            // failure or threw.
                            PopTipUtils.hideWaitIngDialog();
                        }
                    }
                });
    }

    /**
     * Follows the same flow as getwxPayStr, except the server returns a common response. There,
     * getMsg carries the pay string on success and the error text otherwise.
     */
    public void getZfbPayStr() {
        PopTipUtils.showWaitDialog(-1);
        HttpApi.getInstance().getHttpInterface().getZFBHuifeiZhifu()
                .enqueue(new BaseCallback<ServerData_common>(null) {
                    @Override
                    public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                        try {
                            ServerData_common payStr = response.body();
                            if (payStr.isDataSuccess()) {
                                zhifu(payStr.getMsg());
                            } else {
                                PopTipUtils.showToast(payStr.getMsg());
                            }
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        } finally {
                            PopTipUtils.hideWaitIngDialog();
                        }
                    }
                });
    }

    /**
     * Holds the selected payment method: -1 before any box is checked, 1 after cbWeixin, 0 after
     * cbZfb.
     */
    int zhifuType = -1;
    /**
     * Wraps payStr in a bundle under the key payStr and opens WxpayUser for 1 or AlipayUser for 0.
     * Any other zhifuType value starts nothing.
     */
    public void zhifu(String payStr) {
        Bundle bundle = new Bundle();
        bundle.putString("payStr", payStr);

        switch (zhifuType) {
            case 1:
                Intent wxpayIntent = new Intent();
                wxpayIntent.putExtras(bundle);
                PageUtils.startActivity(WxpayUser.class, wxpayIntent);
                break;
            case 0:
                Intent alipayIntent = new Intent();
                alipayIntent.putExtras(bundle);
                PageUtils.startActivity(AlipayUser.class, alipayIntent);
                break;
        }
    }
}
