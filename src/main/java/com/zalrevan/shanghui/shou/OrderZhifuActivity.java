/*
 * Shows the payment screen for one order and starts the chosen payment for it. onCreate reads the
 * order id and the haocheZhifu mode from the Intent, then fetches the order summary from the
 * matching endpoint and fills the product and amount views. onViewClicked keeps at most one of the
 * three payment options selected. On submit it either posts the offline payment or registers a
 * completion callback on BaseApplication and asks the server for a payment string. zhifu then
 * hands that string to AlipayUser or WxpayUser. Every request shows a wait dialog, and its
 * callback hides the dialog in a finally block.
 */
package com.zalrevan.shanghui.shou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.payment.wx.WxpayUser;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.util.GlideUtils;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.WebActivity;

import retrofit2.Call;
import retrofit2.Response;

public class OrderZhifuActivity extends MyBaseActivity {

    /**
     * Intent key for the int order id; it is required and must not be -1, or onCreate finishes the
     * screen at once.
     */
    public static String intentkey_orderzhifuData = "intentkey_orderzhifuData";
    /**
     * Intent key for a boolean that turns on haocheZhifu mode; an order_type extra, when present,
     * takes precedence over it.
     */
    public static String intentkey_haocheZhifu = "intentkey_haocheZhifu";
    public static String intentkey_orderType = "order_type";
    /**
     * Chooses which server endpoints are called, both for loading and for paying, and which
     * payment options are shown.
     */
    boolean haocheZhifu = false;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_product_num)
    TextView tvProductNum;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_sure_money)
    TextView tvSureMoney;
    @BindView(R.id.txtPayWeChat)
    TextView txtPayWeChat;
    @BindView(R.id.txtPayAlipay)
    TextView txtPayAlipay;
    @BindView(R.id.txtPayOffline)
    TextView txtPayOffline;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_product_total_num)
    TextView tvProductTotalNum;
    /**
     * Order id taken from the Intent; it is passed to every request and to the order-detail page.
     */
    int orderId;
    /**
     * Label for the confirm button, built once the order data arrives; it stays null until then,
     * and the WeChat and Alipay selectors copy it into tvSureMoney.
     */
    private String strSubmit = null;
    /**
     * Holds the last successful response, but only in the non-haocheZhifu branch; the haocheZhifu
     * branch uses a local variable only.
     */
    ServerData_order_zhifu serverData_order_zhifu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_zhifu);
        ButterKnife.bind(this);
        tvTitle.setText("订单支付");
        // getIntExtra falls back to -1, so a missing id and an explicit -1 both close the screen
        // before any request is made.
        if (getIntent() == null || getIntent().getIntExtra(intentkey_orderzhifuData, -1) == -1) {
            finish();
            return;
        }
        orderId = getIntent().getIntExtra(intentkey_orderzhifuData, -1);
        haocheZhifu = getIntent().getBooleanExtra(intentkey_haocheZhifu, false);
        // When order_type is present, it overrides the boolean extra: type 1 turns haocheZhifu on,
        // and any other value, including the -1 default, turns it off.
        if (getIntent().hasExtra(intentkey_orderType)) {
            int type = getIntent().getIntExtra(intentkey_orderType, -1);
            haocheZhifu = type == 1 ? true : false;
        }
        if (haocheZhifu) {
            /*好车支付*/
            PopTipUtils.showWaitDialog(-1);
            // The request runs asynchronously, so these views are filled after onCreate returns. A
            // null body throws inside the try, is logged, and still hides the wait dialog.
            HttpApi.getInstance().getHttpInterface().getHaocheZhifuData(orderId).enqueue(new BaseCallback<ServerData_order_zhifu>(null) {
                @Override
                public void onResponse(Call<ServerData_order_zhifu> call, Response<ServerData_order_zhifu> response) {
                    super.onResponse(call, response);
                    try {
                        ServerData_order_zhifu serverData_order_zhifu = response.body();
                        if (serverData_order_zhifu.isDataSuccess()) {
                            GlideUtils.loadImage(BaseActivity.currAct, ivCover, serverData_order_zhifu.getData().getGoods_img());
                            tvName.setText(serverData_order_zhifu.getData().getName());
                            tvMoney.setText(serverData_order_zhifu.getData().getMoney());
                            tvTotalMoney.setText(serverData_order_zhifu.getData().getMoney());
                            // In this mode the quantity is fixed: the per-item count is blank, the
                            // total count is "1", and both price and total show getMoney().
                            tvProductNum.setText("");
                            tvProductTotalNum.setText("1");
                            // For example, with getMoney() returning "25.00", the button reads the
                            // confirm prefix followed by two spaces and ￥25.00.
                            strSubmit = "确认支付  ￥" + serverData_order_zhifu.getData().getMoney();
                            tvSureMoney.setText(strSubmit);
                        } else {
                            PopTipUtils.showToast(serverData_order_zhifu.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    } finally {
                        PopTipUtils.hideWaitIngDialog();
                    }
                }
            });
            // In this mode only the WeChat and Alipay options stay visible.
            txtPayOffline.setVisibility(View.GONE);
        } else {
            PopTipUtils.showWaitDialog(-1);
            // Same loading flow as the haocheZhifu branch, but it uses getPrice() as the unit
            // price and getQuantity() as the count. For example, a quantity of 3 shows "x3" and
            // "3".
            HttpApi.getInstance().getHttpInterface().getZhifuData(orderId).enqueue(new BaseCallback<ServerData_order_zhifu>(null) {
                @Override
                public void onResponse(Call<ServerData_order_zhifu> call, Response<ServerData_order_zhifu> response) {
                    try {
                        ServerData_order_zhifu serverData_order_zhifu = response.body();
                        if (serverData_order_zhifu.isDataSuccess()) {
                            // Keeps the response on the activity, not just in the local variable.
                            OrderZhifuActivity.this.serverData_order_zhifu = serverData_order_zhifu;
                            GlideUtils.loadImage(BaseActivity.currAct, ivCover, serverData_order_zhifu.getData().getGoods_img());
                            tvName.setText(serverData_order_zhifu.getData().getName());
                            tvMoney.setText(serverData_order_zhifu.getData().getPrice());
                            tvTotalMoney.setText(serverData_order_zhifu.getData().getMoney());
                            tvProductNum.setText("x" + serverData_order_zhifu.getData().getQuantity());
                            tvProductTotalNum.setText(serverData_order_zhifu.getData().getQuantity() + "");
                            strSubmit = "确认支付  ￥" + serverData_order_zhifu.getData().getMoney();
                            tvSureMoney.setText(strSubmit);
                        } else {
                            PopTipUtils.showToast(serverData_order_zhifu.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    } finally {
                        PopTipUtils.hideWaitIngDialog();
                    }
                }
            });
            // Runs right after enqueue and before the response arrives. Only the offline option is
            // visible, and it is preselected, so submit works without the user picking a method.
            txtPayWeChat.setVisibility(View.GONE);
            txtPayAlipay.setVisibility(View.GONE);
            txtPayOffline.setVisibility(View.VISIBLE);
            txtPayOffline.setSelected(true);
            // On success, the callback later replaces this label with strSubmit.
            tvSureMoney.setText("提交");
        }
    }


    /**
     * Single handler for the back arrow, the submit row and the three payment-method selectors.
     * Any exception it throws is logged and swallowed.
     */
    @OnClick({R.id.iv_back, R.id.ll_tijiao, R.id.txtPayWeChat, R.id.txtPayAlipay, R.id.txtPayOffline})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.iv_back:
                    onBackPressed();
                    break;
                case R.id.ll_tijiao:
                    // Selection state lives only in the views' selected flags, so submit checks
                    // them directly.
                    if (!txtPayAlipay.isSelected() && !txtPayWeChat.isSelected() && !txtPayOffline.isSelected()) {
                        PopTipUtils.showToast("请选择支付方式");
                        return;
                    }
                    // In this mode the completion callback is stored on the application singleton
                    // before the payment string is requested. When it is invoked, this screen
                    // returns RESULT_OK to its caller.
                    if (haocheZhifu) {
                        /* 好车支付 */
                        if (txtPayWeChat.isSelected()) {
                            /*
                             * 好车微信支付
                             * */
                            BaseApplication.getInstance().onWxZhifuCallback = new BaseApplication.OnWxZhifuCallback() {
                                @Override
                                public void wxCallback() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            };
                            // The early return prevents the Alipay check below from also running.
                            getHCwxPayStr(orderId);
                            return;
                        }
                        if (txtPayAlipay.isSelected()) {
                            /*
                             * 好车支付宝支付
                             * */
                            BaseApplication.getInstance().onZFBZhifuCallback = new BaseApplication.OnZFBZhifuCallback() {
                                @Override
                                public void zfbCallback() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            };
                            // Same pattern as WeChat, but it registers the Alipay callback slot
                            // instead.
                            getHCZfbPayStr(orderId);
                            return;
                        }
                    } else {
                        /* 商品支付 */
                        if (txtPayWeChat.isSelected()) {
                            /*
                             * 微信支付
                             * */
                            BaseApplication.getInstance().onWxZhifuCallback = new BaseApplication.OnWxZhifuCallback() {
                                @Override
                                public void wxCallback() {
                                    // Goods payments also open the order-detail web page for
                                    // orderId before returning RESULT_OK.
                                    WebActivity.go("http://admin.shop.example/h5/#/my-order-detail/" + orderId, false);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            };
                            // The callback was set just above, so it is already in place before
                            // the request starts.
                            getwxPayStr(orderId);
                            return;
                        }
                        if (txtPayAlipay.isSelected()) {
                            /*
                             *支付宝支付
                             * */
                            BaseApplication.getInstance().onZFBZhifuCallback = new BaseApplication.OnZFBZhifuCallback() {
                                @Override
                                public void zfbCallback() {
                                    WebActivity.go("http://admin.shop.example/h5/#/my-order-detail/" + orderId, false);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            };
                            getZfbPayStr(orderId);
                            return;
                        }
                        // Offline payment needs no callback; payOffline finishes the screen itself
                        // on success.
                        if (txtPayOffline.isSelected()) {
                            /*
                             *   线下订单 提交支付
                             * */
                            payOffline(orderId);
                            return;
                        }
                    }
                    // Reached only in haocheZhifu mode when the offline option is the selection;
                    // nothing is submitted then.
                    break;
                // Each selector case clears the other two flags, so at most one payment method
                // stays selected.
                case R.id.txtPayWeChat:
                    txtPayAlipay.setSelected(false);
                    txtPayWeChat.setSelected(true);
                    txtPayOffline.setSelected(false);
                    // If the order data has not loaded yet, strSubmit is still null.
                    tvSureMoney.setText(strSubmit);
                    break;
                case R.id.txtPayAlipay:
                    txtPayAlipay.setSelected(true);
                    txtPayWeChat.setSelected(false);
                    txtPayOffline.setSelected(false);
                    tvSureMoney.setText(strSubmit);
                    break;
                case R.id.txtPayOffline:
                    txtPayAlipay.setSelected(false);
                    txtPayWeChat.setSelected(false);
                    txtPayOffline.setSelected(true);
                    // Offline payment shows the fixed submit label instead of the amount.
                    tvSureMoney.setText("提交");
                    break;

            }
        } catch (Exception e) {
            // Also catches failures from the selection checks and from registering the callbacks.
            LogUtils.ex(e);
        }
    }

    /*
     * 线下支付提交
     * */
    public void payOffline(int order_id) {
        // Posts the offline payment for order_id. On success it shows a toast, opens the
        // order-detail page, returns RESULT_OK and finishes; on failure it shows the server's
        // message.
        PopTipUtils.showWaitDialog(-1);
        HttpApi.getInstance().getHttpInterface().payOffline(order_id).enqueue(new BaseCallback<ServerData_common>(null) {
            @Override
            public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                try {
                    ServerData_common data = response.body();
                    if (data.isDataSuccess()) {
                        PopTipUtils.showToast("提交成功");
                        // Uses the orderId field, not the order_id parameter; onViewClicked passes
                        // the same value.
                        WebActivity.go("http://admin.shop.example/h5/#/my-order-detail/" + orderId, false);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        PopTipUtils.showToast(data.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                } finally {
                    PopTipUtils.hideWaitIngDialog();
                }
            }
        });
    }

    /*
     * 微信支付
     * */
    public void getwxPayStr(int order_id) {
        // Fetches the WeChat payment parameters for a goods order and passes them to zhifu with
        // type 1.
        PopTipUtils.showWaitDialog(-1);
        HttpApi.getInstance().getHttpInterface().getwxpaystr(order_id).enqueue(new BaseCallback<ServerData_wx_zhifu_backdata>(null) {
            @Override
            public void onResponse(Call<ServerData_wx_zhifu_backdata> call, Response<ServerData_wx_zhifu_backdata> response) {
                try {
                    ServerData_wx_zhifu_backdata serverData_wx_zhifu_backdata = response.body();
                    if (serverData_wx_zhifu_backdata.isDataSuccess()) {
                        // The data object is re-serialized to a JSON string with Gson, because
                        // zhifu only forwards a String.
                        zhifu(new Gson().toJson(serverData_wx_zhifu_backdata.getData()), 1);
                    } else {
                        PopTipUtils.showToast(serverData_wx_zhifu_backdata.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                } finally {
                    PopTipUtils.hideWaitIngDialog();
                }
            }
        });
    }

    /*
     *支付宝支付
     * */
    public void getZfbPayStr(int order_id) {
        PopTipUtils.showWaitDialog(-1);
        // Fetches the Alipay order string for a goods order.
        HttpApi.getInstance().getHttpInterface().getzfbpaystr(order_id).enqueue(new BaseCallback<ServerData_common>(null) {
            @Override
            public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                try {
                    ServerData_common payStr = response.body();
                    if (payStr.isDataSuccess()) {
                        // On success, the msg field carries the Alipay order string itself, not a
                        // message text. Type 0 sends it to the Alipay screen.
                        zhifu(payStr.getMsg(), 0);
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

    /*
     * 好车微信支付
     * */
    public void getHCwxPayStr(int order_id) {
        PopTipUtils.showWaitDialog(-1);
        // Same as getwxPayStr, but it uses the haocheZhifu endpoint for WeChat.
        HttpApi.getInstance().getHttpInterface().getWXHaocheZhifu(order_id).enqueue(new BaseCallback<ServerData_wx_zhifu_backdata>(null) {
            @Override
            public void onResponse(Call<ServerData_wx_zhifu_backdata> call, Response<ServerData_wx_zhifu_backdata> response) {
                try {
                    ServerData_wx_zhifu_backdata serverData_wx_zhifu_backdata = response.body();
                    if (serverData_wx_zhifu_backdata.isDataSuccess()) {
                        zhifu(new Gson().toJson(serverData_wx_zhifu_backdata.getData()), 1);
                    } else {
                        PopTipUtils.showToast(serverData_wx_zhifu_backdata.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                } finally {
                    PopTipUtils.hideWaitIngDialog();
                }
            }
        });
    }

    /*
     * 好车支付宝支付
     * */
    public void getHCZfbPayStr(int order_id) {
        PopTipUtils.showWaitDialog(-1);
        // Same as getZfbPayStr, but it uses the haocheZhifu endpoint; here too the pay string
        // comes back in getMsg().
        HttpApi.getInstance().getHttpInterface().getZFBHaocheZhifu(order_id).enqueue(new BaseCallback<ServerData_common>(null) {
            @Override
            public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                try {
                    ServerData_common payStr = response.body();
                    if (payStr.isDataSuccess()) {
                        zhifu(payStr.getMsg(), 0);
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
     * Forwards a payment string to the screen for that payment type, under the extra key "payStr".
     * Type 0 opens AlipayUser and type 1 opens WxpayUser.
     */
    public void zhifu(String payStr, int typePay) {
        Intent intent;
        Bundle bundle;
        switch (typePay) {
            case 0: //支付宝支付
                bundle = new Bundle();
                bundle.putString("payStr", payStr);
                intent = new Intent();
                intent.putExtras(bundle);
                PageUtils.startActivity(AlipayUser.class, intent);
                break;
            case 1:  //微信支付
                bundle = new Bundle();
                bundle.putString("payStr", payStr);
                intent = new Intent();
                intent.putExtras(bundle);
                PageUtils.startActivity(WxpayUser.class, intent);
                break;
            // Any other typePay is ignored, and nothing is started.
            default:
                break;
        }
    }

}
