/*
 * Shows one product passed in the launching intent, lets the user pick a quantity of at least 1,
 * and submits an order for it. onCreate fills the views and the unit price danjie from the intent.
 * The plus and minus buttons rewrite tvNum and tvTotalMoney from danjie. The submit button checks
 * the phone field, posts the order built from those views, and on success opens the payment screen
 * for a result. When that screen returns RESULT_OK, this activity returns RESULT_OK to its own
 * caller and closes.
 */
package com.zalrevan.shanghui.shou;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hy.frame.util.HyUtil;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.util.GlideUtils;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PhoneUtils;
import com.melritor.tioappshell.PopTipUtils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

//提交订单
public class TijiaoOrderActivity extends MyBaseActivity {
    /**
     * Intent extra keys: the product is a serializable ServerData_shop_product.DataBean, the phone
     * is a string used by the call button, and the shop id is an int.
     */
    public static String intentkey_product = "intentkey_product";
    public static String intentkey_phone = "intentkey_phone";
    public static String intentkey_shopid = "intentkey_shopid";
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Set only from the intent in onCreate; the submit path reads its pk_id, so it needs the
     * product extra to have been given.
     */
    ServerData_shop_product.DataBean productData;
    /**
     * Unit price parsed from the product's price text; it stays ZERO when no product extra was
     * given or no number was found.
     */
    BigDecimal danjie = BigDecimal.ZERO;
    /**
     * Read only when a non-empty phone extra exists: -1 if the phone is present but the shop id
     * extra is not, and the int default 0 when there is no phone extra.
     */
    int shopId;
    String phone;
    /**
     * Request code for the payment screen; onActivityResult checks only the result code, not this
     * value.
     */
    private static final int REQUESTCODE_PAY = 102;
    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.editRemark)
    EditText editRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tijiao_order);
        ButterKnife.bind(this);
        if (getIntent() != null && getIntent().getSerializableExtra(intentkey_product) != null) {
            productData = (ServerData_shop_product.DataBean) getIntent().getSerializableExtra(intentkey_product);
            GlideUtils.loadImage(BaseActivity.currAct, ivCover, productData.getMain_img());
            tvName.setText(productData.getName());
            tvMoney.setText(productData.getPrice());
            String price = productData.getPrice();
            // The first number in the price text, with its decimals, becomes the unit price. "12.50"
            // gives 12.50, and a price with no digits leaves danjie at 0, so every total shows 0.
            Pattern p = Pattern.compile("\\d+(\\.\\d+)?");
            Matcher m = p.matcher(price);
            if (m.find()) {
                danjie = new BigDecimal(m.group());
            }
            // The first total shown is one unit price, before any quantity change.
            tvTotalMoney.setText(danjie + "");

        }
        // The phone and shop id are read together, so the shop id depends on the phone extra being
        // non-empty.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra(intentkey_phone))) {
            phone = getIntent().getStringExtra(intentkey_phone);
            shopId = getIntent().getIntExtra(intentkey_shopid, -1);
        }
        // Prefills the contact field with the logged-in user's number when the user data and its
        // user_msg exist; the user can still edit it before submitting.
        if (MyApplication.getInstance().getServerData_user() != null && MyApplication.getInstance().getServerData_user().getUser_msg() != null) {
            editPhone.setText(MyApplication.getInstance().getServerData_user().getUser_msg().getPhone());
        }
        tvTitle.setText("提交订单");
    }

    /**
     * Returns true only for a non-empty field that HyUtil.isMobile accepts; each failure shows its
     * own toast, and the caller then stops the submit.
     */
    private boolean checkPhone() {

        CharSequence phoneStr = editPhone.getText();
        if (TextUtils.isEmpty(phoneStr)) {
            PopTipUtils.showToast("手机号码不能为空");
            return false;
        } else if (!HyUtil.INSTANCE.isMobile(phoneStr.toString())) {
            PopTipUtils.showToast("手机号码错误，请重新进行输入");
            return false;
        }
        return true;
    }

    @OnClick({R.id.iv_back, R.id.iv_add_num, R.id.iv_reduce_num,R.id.bt_tijiao,R.id.tv_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.bt_tijiao:
                if (!checkPhone()) {
                    return;
                }
                // The wait dialog is hidden in the finally block of onResponse, so it closes after
                // success, after a server error message, and after an exception in handling.
                PopTipUtils.showWaitDialog(-1);
                // Quantity and total are sent as the text currently shown in tvNum and
                // tvTotalMoney, so those views must always hold plain numbers.
                HttpApi.getInstance().getHttpInterface().tijiaoOrder(Integer.parseInt(tvNum.getText().toString()), shopId, productData.getPk_id(), tvTotalMoney.getText().toString(), editPhone.getText().toString(), editRemark.getText().toString())
                        .enqueue(new BaseCallback<ServerData_orderzhifu>(null) {
                            @Override
                            public void onResponse(Call<ServerData_orderzhifu> call, Response<ServerData_orderzhifu> response) {
                                try {
                                    // A null body throws on the next line and is caught below,
                                    // which shows the load-error toast.
                                    ServerData_orderzhifu serverData_orderzhifu = response.body();
                                    if (serverData_orderzhifu.isDataSuccess()) {
                                        // The server's data is the new order id, which is passed
                                        // to the payment screen under its intent key.
                                        int orderId = serverData_orderzhifu.getData();
                                        Intent intent = new Intent();
                                        intent.putExtra(OrderZhifuActivity.intentkey_orderzhifuData, orderId);
                                        PageUtils.startActivityForResult(OrderZhifuActivity.class, intent, REQUESTCODE_PAY);
                                    } else {
                                        PopTipUtils.showToast(serverData_orderzhifu.getMsg());
                                    }
                                } catch (Exception e) {
                                    LogUtils.ex(e);
                                    PopTipUtils.showToast("加载异常");
                                } finally {
                                    PopTipUtils.hideWaitIngDialog();
                                }
                            }
                        });
                break;
            case R.id.tv_phone:
                // phone holds the intent extra, or null when the activity was opened without one.
                PhoneUtils.callPhone(phone);
                break;
            case R.id.iv_add_num:
                String numStr1 = tvNum.getText().toString();
                // tvNum must hold a plain integer, or parseInt throws.
                int num1 = Integer.parseInt(numStr1);
                ++num1;
                tvNum.setText(num1 + "");
                // The total is recomputed from the unit price, not read back from the price
                // text. A unit price of 12.50 with a count of 3 shows 37.50.
                BigDecimal totalPrice = danjie.multiply(new BigDecimal(num1));
                tvTotalMoney.setText(totalPrice + "");
                break;
            case R.id.iv_reduce_num:
                String numStr = tvNum.getText().toString();
                int num = Integer.parseInt(numStr);
                // The quantity never drops below 1; pressing minus at 1 changes neither the count
                // nor the total.
                if (num > 1) {
                    --num;
                    tvNum.setText(num + "");
                    BigDecimal totalPrice1 = danjie.multiply(new BigDecimal(num));
                    tvTotalMoney.setText(totalPrice1 + "");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any child result of RESULT_OK also closes this
        // screen and returns RESULT_OK to its caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }
}
