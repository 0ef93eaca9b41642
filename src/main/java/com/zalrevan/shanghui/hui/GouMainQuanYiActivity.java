/*
 * Runs a purchase screen that offers either a one-off paid view tied to the idea_id extra or a
 * membership, and hands payment to AlipayUser or WxpayUser. init fills the profile fields from the
 * cached user, picks the starting tab by clicking it, sets the default payment box and loads the
 * industry list in the background. onSelect sets type and redraws the tab, and onPay branches on
 * type and zhifuType. The single path asks the server for a pay string at once, while the
 * membership path first saves the profile, then fetches a pay string. Success callbacks stored on
 * the shared BaseApplication are what close this screen once payment reports back.
 */
package com.zalrevan.shanghui.hui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hy.frame.util.MyToast;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.dialog.TeQuanDialog;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.payment.wx.WxpayUser;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.HuiFeiZhifuActivity;
import com.zalrevan.shanghui.shou.ServerData_common;
import com.zalrevan.shanghui.shou.ServerData_wx_zhifu_backdata;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.zalrevan.shanghui.you.ServerData_hangye_meeting_list;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.JSInterface;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.WebActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GouMainQuanYiActivity extends MyBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.vHeaderLine)
    View vHeaderLine;
    @BindView(R.id.ll_single_buy)
    RelativeLayout llSingleBuy;
    @BindView(R.id.txt_svip_price)
    TextView txtSvipPrice;
    @BindView(R.id.v_vip_line)
    View vVipLine;
    @BindView(R.id.txt_vip)
    TextView txtVip;
    @BindView(R.id.txt_vip_price)
    TextView txtVipPrice;
    @BindView(R.id.ll_vip)
    RelativeLayout llVip;
    @BindView(R.id.v_svip_line)
    View vSvipLine;
    @BindView(R.id.txt_svip)
    TextView txtSvip;
    @BindView(R.id.txt_single_price)
    TextView txtSinglePrice;
    @BindView(R.id.ll_svip)
    RelativeLayout llSvip;
    @BindView(R.id.txt_tips)
    TextView txtTips;
    @BindView(R.id.img_first_sale)
    ImageView imgFirstSale;
    @BindView(R.id.img_first_sale2)
    ImageView imgFirstSale2;
    @BindView(R.id.img_banner)
    ImageView imgBanner;

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_city)
    EditText etCity;

    @BindView(R.id.et_qiye)
    TextView et_qiye;
    @BindView(R.id.et_zhiwu)
    EditText etZhiwu;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.cb_weixin)
    CheckBox cbWeixin;
    @BindView(R.id.cb_zfb)
    CheckBox cbZfb;
    @BindView(R.id.btn_pay)
    Button btnPay;
    @BindView(R.id.rl_tijiao)
    RelativeLayout rlTijiao;

    /**
     * Purchase kind read by onPay and sent to the membership pay requests: onSelect sets 0 for the
     * single view and 1 for the membership tab. The svip tab only shows a message, so it leaves
     * the previous value in place.
     */
    int type = 0;
    /**
     * Payment channel chosen by the checkboxes: 0 routes through the cbZfb requests and
     * AlipayUser, 1 through the cbWeixin requests and WxpayUser. toPay2, toPay and zhifu all
     * branch on it, so it must not change between the request and the callback.
     */
    int zhifuType = 0;
    /**
     * Id from the launching Intent. Its presence decides whether the single-purchase tab is shown,
     * and it is the only argument of both single-purchase pay requests.
     */
    String idea_id="";
    @BindView(R.id.cboxAgreement)
    CheckBox cboxAgreement;
    @BindView(R.id.txtAgreement)
    TextView txtAgreement;
    @BindView(R.id.tequan01)
    ImageView tequan01;
    @BindView(R.id.tequan02)
    ImageView tequan02;
    @BindView(R.id.tequan03)
    ImageView tequan03;
    @BindView(R.id.tequan04)
    ImageView tequan04;
    @BindView(R.id.tequan05)
    ImageView tequan05;
    @BindView(R.id.tequan06)
    ImageView tequan06;
    @BindView(R.id.tequan07)
    ImageView tequan07;
    @BindView(R.id.tequan08)
    ImageView tequan08;
    @BindView(R.id.tequan09)
    ImageView tequan09;
    @BindView(R.id.tequan10)
    ImageView tequan10;
    @BindView(R.id.tequan11)
    ImageView tequan11;
    @BindView(R.id.tequan12)
    ImageView tequan12;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.iv_shou_search)
    ImageView ivShouSearch;
    @BindView(R.id.tv_shou_dinwei)
    TextView tvShouDinwei;
    @BindView(R.id.tv_hangye)
    TextView tvHangye;
    /**
     * Primary key of the industry picked in popHangyeSelect, sent to saveUser. It stays 0 if the
     * user never picks from the dialog.
     */
    int select_hangye_id;

    /**
     * Filled only by a successful background load in init. While it is null, popHangyeSelect does
     * nothing.
     */
    ServerData_hangye_meeting_list serverData_hangye_meeting_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gou_mai_quan_yi);
        // Binding must come before init, because init reads the bound views and relies on
        // performClick reaching the @OnClick handler onSelect.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        idea_id=getIntent().getStringExtra("idea_id");
        // With no idea_id there is nothing to buy singly, so that tab is hidden and the membership
        // tab is selected. performClick runs onSelect, which sets type and redraws the prices and
        // icons exactly as a tap would.
        if(idea_id==null||idea_id.isEmpty()) {
            llSingleBuy.setVisibility(View.GONE);
            llVip.performClick();
        } else {
            llSingleBuy.setVisibility(View.VISIBLE);
            llSingleBuy.performClick();
        }
        // Prefills the form from the user cached in MyApplication. If either the user or its
        // message is null, the fields keep their layout defaults.
        ServerData_user data = MyApplication.getInstance().getServerData_user();
        if(data!=null){
            ServerData_user.UserMsgBean userdata = data.getUser_msg();
            if(userdata!=null) {
                etPhone.setText(userdata.getPhone());
                etName.setText(userdata.getName());
                et_qiye.setText(userdata.getCompany());
                etCity.setText(userdata.getCity());
                etZhiwu.setText(userdata.getJob());
            }

        }
        tvTitle.setText("购买权益");


        // The two payment checkboxes are mutually exclusive
        cbWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked event acts. Unchecking a box without checking the other leaves
                // zhifuType at its last value.
                if(isChecked) {
                    cbZfb.setChecked(false);
                    zhifuType=1;
                }
            }
        });
        cbZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    cbWeixin.setChecked(false);
                    zhifuType=0;
                }
            }
        });
        // Runs after both listeners are attached, so the cbZfb listener fires, clears cbWeixin and
        // confirms zhifuType 0 as the starting channel.
        cbZfb.setChecked(true);

        Call<ServerData_hangye_meeting_list> call = HttpApi.getInstance().getHttpInterface().getHanyeAndMeetingList();
        call.enqueue(new BaseCallback<ServerData_hangye_meeting_list>(null){
            @Override
            public void onResponse(Call<ServerData_hangye_meeting_list> call, Response<ServerData_hangye_meeting_list> response) {
                try {
                    super.onResponse(call, response);
                    // This local variable shadows the field, which is why the assignment below
                    // qualifies the field with GouMainQuanYiActivity.this. A null body throws
                    // inside the try, and the exception is only logged, leaving the field null.
                    ServerData_hangye_meeting_list serverData_hangye_meeting_list = response.body();
                    if(serverData_hangye_meeting_list.isDataSuccess()){
                        GouMainQuanYiActivity.this.serverData_hangye_meeting_list=serverData_hangye_meeting_list;
                    }
                }catch (Exception e){
                    LogUtils.ex(e);
                }
            }

        });
        tvHangye.setOnClickListener(v -> {
            popHangyeSelect(selectedHangyeIndex);
        });
    }

    /**
     * Preselected row passed to the picker dialog. A choice in the dialog updates select_hangye_id
     * and the label but not this index.
     */
    int selectedHangyeIndex = 0;
    /**
     * Builds the picker from the names in the loaded list, in list order, so the index the dialog
     * reports maps straight back to getData().get(which). The dialog is built on
     * BaseActivity.currAct rather than on this activity.
     */
    public void popHangyeSelect(int selectedIndex){
        if(serverData_hangye_meeting_list==null){
            return;
        }
        List<String> strList = new ArrayList<>();
        for(int i=0;i<serverData_hangye_meeting_list.getData().size();i++) {
            strList.add( serverData_hangye_meeting_list.getData().get(i).getName());
        }
        AlertDialog dialog = new AlertDialog.Builder(BaseActivity.currAct).setTitle("请选择")
                .setSingleChoiceItems(strList.toArray(new String[strList.size()]), selectedIndex, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the id for saveUser and shows the name. validate later checks
                        // this label text, not the id.
                        select_hangye_id = serverData_hangye_meeting_list.getData().get(which).getPk_id();
                        tvHangye.setText(serverData_hangye_meeting_list.getData().get(which).getName());
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    @OnClick(R.id.iv_back)
    public void onBack() {
        this.onBackPressed();
    }

    @OnClick({R.id.ll_single_buy,R.id.ll_vip, R.id.ll_svip, R.id.txt_vip, R.id.txt_svip})
    public void onSelect(View view) {
        // Clears all three tabs first, so the svip branch leaves none of them selected and shows
        // only the message.
        llSingleBuy.setSelected(false);
        llVip.setSelected(false);
        llSvip.setSelected(false);
        switch (view.getId()) {
            case R.id.ll_svip:
            case R.id.txt_svip:
                DialogMaker.showMessage(this, "新用户需专享会员满一年后才可申请成为尊享会员", true);
                break;
            case R.id.ll_vip:
            case R.id.txt_vip:
                // Membership tab: six of the twelve privilege icons use their on image (01, 02,
                // 03, 06, 10, 11), which matches the six services in the tip. The profile form is
                // shown because onPay saves it before paying.
                type=1;
                llVip.setSelected(true);
                txtTips.setText("专享会员优享全年 6 项免费服务（点击下图了解详情）");

                vVipLine.setVisibility(View.VISIBLE);
                txtVip.setTextColor(Color.parseColor("#dcaa78"));
                vSvipLine.setVisibility(View.GONE);
                txtSvip.setTextColor(Color.parseColor("#333333"));

                tequan01.setImageResource(R.mipmap.tequan01);
                tequan02.setImageResource(R.mipmap.tequan02);
                tequan03.setImageResource(R.mipmap.tequan03);
                tequan04.setImageResource(R.mipmap.tequanoff04);
                tequan05.setImageResource(R.mipmap.tequanoff05);
                tequan06.setImageResource(R.mipmap.tequan06);
                tequan07.setImageResource(R.mipmap.tequanoff07);
                tequan08.setImageResource(R.mipmap.tequanoff08);
                tequan09.setImageResource(R.mipmap.tequanoff09);
                tequan10.setImageResource(R.mipmap.tequan10);
                tequan11.setImageResource(R.mipmap.tequan11);
                tequan12.setImageResource(R.mipmap.tequanoff12);

                llInfo.setVisibility(View.VISIBLE);
                // The price is label text only. The amount charged comes from the pay string the
                // server returns, and this class sends no amount.
                btnPay.setText("确认支付 ￥5800");


                txtAgreement.setText("示例协会入会须知");
                // The listener is replaced on every tab switch, so the agreement link always
                // matches the tab shown last.
                txtAgreement.setOnClickListener(v -> {
                    WebActivity.go("http://admin.portal.example/h5/#/notice",false);
                });
                break;
            case R.id.ll_single_buy:
                // Single-view tab: all twelve icons use their off image and the profile form is
                // hidden, since the single path never calls validate or saveUser.
                type=0;
                llSingleBuy.setSelected(true);
                txtTips.setText("单次付费仅限每次查看联系方式权限，成为会员后优享更多服务！");

                vVipLine.setVisibility(View.GONE);
                txtVip.setTextColor(Color.parseColor("#333333"));
                vSvipLine.setVisibility(View.GONE);
                txtSvip.setTextColor(Color.parseColor("#333333"));

                tequan01.setImageResource(R.mipmap.tequanoff01);
                tequan02.setImageResource(R.mipmap.tequanoff02);
                tequan03.setImageResource(R.mipmap.tequanoff03);
                tequan04.setImageResource(R.mipmap.tequanoff04);
                tequan05.setImageResource(R.mipmap.tequanoff05);
                tequan06.setImageResource(R.mipmap.tequanoff06);
                tequan07.setImageResource(R.mipmap.tequanoff07);
                tequan08.setImageResource(R.mipmap.tequanoff08);
                tequan09.setImageResource(R.mipmap.tequanoff09);
                tequan10.setImageResource(R.mipmap.tequanoff10);
                tequan11.setImageResource(R.mipmap.tequanoff11);
                tequan12.setImageResource(R.mipmap.tequanoff12);

                llInfo.setVisibility(View.GONE);
                btnPay.setText("确认支付 ￥50");


                txtAgreement.setText("单次查看协议");
                txtAgreement.setOnClickListener(v -> {
                    WebActivity.go("http://admin.portal.example/h5/#/ownAgreement",false);
                });
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.btn_pay)
    public void onPay() {
        // type 0: single purchase; 1 and 2: membership, which first saves the user info
        switch (type){
            case 0:
                switch (zhifuType) {
                    case 0://支付宝
                        // Any non-null body counts here: its msg is passed to toPay2 as the pay
                        // string without checking isDataSuccess. A null body does nothing.
                        HttpApi.getInstance().getHttpInterface().ideaUserPay(idea_id).enqueue(new BaseCallback<ServerData_common>(null) {
                            @Override
                            public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                                 ServerData_common  serverData_common = response.body();
                                if(  serverData_common!=null) {
                                    String strdata=serverData_common.getMsg();
                                    toPay2(strdata);
                                }
                            }
                        });
                        break;
                    case 1://微信
                        // The data object is serialized back to JSON with Gson, and that JSON is
                        // the pay string WxpayUser receives.
                        HttpApi.getInstance().getHttpInterface().ideaWxApy(idea_id).enqueue(new BaseCallback<ServerData_wx_zhifu_backdata>(null) {
                            @Override
                            public void onResponse(Call<ServerData_wx_zhifu_backdata> call, Response<ServerData_wx_zhifu_backdata> response) {
                                 ServerData_wx_zhifu_backdata  serverData_common = response.body();
                                if(  serverData_common!=null) {
                                    String strdata = new Gson().toJson(serverData_common.getData());
                                    toPay2(strdata);
                                }
                            }
                        });
                        break;
                        default:
                            // The sibling cases cover the values the checkbox listeners assign, 0
                            // and 1.
                            MyToast.INSTANCE.show(this,"选择支付方式");
                            break;
                }
                break;
            case 1:
            case 2:
                // A failed check has already shown its toast, so the return simply stops before
                // any request.
                if (!validate()) {
                    return;
                }
                // The profile is saved first, and payment starts only from the success callback.
                // If the save fails, the server message is shown and no pay string is requested.
                Call<ServerData_common> tijiaocall = HttpApi.getInstance().getHttpInterface().saveUser(etName.getText().toString(), etPhone.getText().toString(),
                        etCity.getText().toString(), select_hangye_id, et_qiye.getText().toString(), etZhiwu.getText().toString(), "");
                tijiaocall.enqueue(new BaseCallback<ServerData_common>(null) {
                    @Override
                    public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                        try {
                            ServerData_common serverData_common = response.body();
                            if (serverData_common.isDataSuccess()) {
                                toPay();
                            } else {
                                PopTipUtils.showToast(serverData_common.getMsg());
                            }
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        } finally {
                            PopTipUtils.hideWaitIngDialog();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first empty one, so only one toast
     * appears per tap. For industry it tests the tvHangye text, not select_hangye_id.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(etName.getText())) {
            PopTipUtils.showToast("请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(etPhone.getText())) {
            PopTipUtils.showToast("请输入联系电话");
            return false;
        }
        if (TextUtils.isEmpty(etCity.getText())) {
            PopTipUtils.showToast("请输入城市");
            return false;
        }
        if (TextUtils.isEmpty(tvHangye.getText())) {
            PopTipUtils.showToast("请选择所属行业");
            return false;
        }

        if (TextUtils.isEmpty(et_qiye.getText())) {
            PopTipUtils.showToast("请输入企业名称");
            return false;
        }
        if (TextUtils.isEmpty(etZhiwu.getText())) {
            PopTipUtils.showToast("请输入职务");
            return false;
        }
        return true;
    }

    /**
     * Sets the success callback for the chosen channel on the BaseApplication singleton before
     * starting payment, so it is in place when the payment screen reports back. Assigning it
     * replaces any callback stored earlier. On success it calls the showPhone JS function on
     * WebActivity's web view, returns RESULT_OK and closes this screen.
     */
    private void toPay2(String payStr) {
        if (zhifuType == 1) {
            BaseApplication.getInstance().onWxZhifuCallback = new BaseApplication.OnWxZhifuCallback(){

                @Override
                public void wxCallback() {
                    JSInterface.executeJSFunction(WebActivity.getWebView(), "showPhone", null);
                    PopTipUtils.showToast("支付成功");
                    setResult(RESULT_OK);
                    finish();
                }
            };
        }else if (zhifuType == 0) {
            BaseApplication.getInstance().onZFBZhifuCallback = new BaseApplication.OnZFBZhifuCallback(){

                @Override
                public void zfbCallback() {
                    JSInterface.executeJSFunction(WebActivity.getWebView(), "showPhone", null);
                    PopTipUtils.showToast("支付成功");
                    setResult(RESULT_OK);
                    finish();
                }
            };
        }
        // Called for either channel. If zhifuType were anything other than 0 or 1, no callback
        // would be set here and zhifu would start nothing.
        zhifu(payStr);
    }
    /**
     * Membership variant of toPay2. On success it raises HuiFeiZhifuActivity.huifeiZhifuOk, the
     * flag MainActivity reads to reload the user, opens MainActivity and
     * closes this screen. The pay string is fetched from the server after the callback is set.
     */
    private void toPay() {
        if (zhifuType == 1) {
            BaseApplication.getInstance().onWxZhifuCallback = new BaseApplication.OnWxZhifuCallback(){

                @Override
                public void wxCallback() {
                    HuiFeiZhifuActivity.huifeiZhifuOk=true;
                    PopTipUtils.showToast("支付成功，恭喜你已成为尊享会员");
                    setResult(RESULT_OK);
                    PageUtils.startActivity(MainActivity.class,null);
                    finish();
                }
            };
            getwxPayStr();
        }else if (zhifuType == 0) {
            BaseApplication.getInstance().onZFBZhifuCallback = new BaseApplication.OnZFBZhifuCallback(){

                @Override
                public void zfbCallback() {
                    HuiFeiZhifuActivity.huifeiZhifuOk=true;
                    PopTipUtils.showToast("支付成功，恭喜你已成为尊享会员");
                    setResult(RESULT_OK);
                    PageUtils.startActivity(MainActivity.class,null);
                    finish();
                }
            };
            getZfbPayStr();
        }
    }

    /**
     * Shows a wait dialog, requests the membership pay data with type and 2, and passes its data
     * as JSON to zhifu. A failed result shows the server message, and the wait dialog is closed in
     * every case.
     */
    public void getwxPayStr() {
        PopTipUtils.showWaitDialog(-1);
        HttpApi.getInstance().getHttpInterface().getWxPayVipData(type,2).enqueue(new BaseCallback<ServerData_wx_zhifu_backdata>(null) {
            @Override
            public void onResponse(Call<ServerData_wx_zhifu_backdata> call, Response<ServerData_wx_zhifu_backdata> response) {
                try {
                    ServerData_wx_zhifu_backdata data = response.body();
                    if(data.isDataSuccess()) {
                        zhifu(new Gson().toJson(data.getData()));
                    }else{
                        PopTipUtils.showToast(data.getMsg());
                    }
                }catch (Exception e){
                    LogUtils.ex(e);
                }finally {
                    PopTipUtils.hideWaitIngDialog();
                }
            }
        });
    }

    /**
     * Same flow as getwxPayStr for the other channel: the request takes type and 1, and the pay
     * string is the msg of a successful result.
     */
    public void getZfbPayStr() {
        PopTipUtils.showWaitDialog(-1);
        HttpApi.getInstance().getHttpInterface().getAliPayVipData(type,1).enqueue(new BaseCallback<ServerData_common>(null) {
            @Override
            public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                try {
                    ServerData_common payStr = response.body();
                    if(payStr.isDataSuccess()) {
                        zhifu(payStr.getMsg());
                    }else{
                        PopTipUtils.showToast(payStr.getMsg());
                    }
                }catch (Exception e){
                    LogUtils.ex(e);
                }finally {
                    PopTipUtils.hideWaitIngDialog();
                }
            }
        });
    }

    /**
     * Hands the pay string to the payment screen under the extra key payStr. zhifuType 0 opens
     * AlipayUser and 1 opens WxpayUser. Any other value starts nothing.
     */
    public  void  zhifu(String payStr) {
        Bundle bundle = new Bundle();
        bundle.putString("payStr", payStr);
        switch (zhifuType) {
            case 0:
                Intent intent = new Intent();
                intent.putExtras(bundle);
                PageUtils.startActivity(AlipayUser.class, intent);
                break;
            case 1:
                Intent intent0 = new Intent();
                intent0.putExtras(bundle);
                PageUtils.startActivity(WxpayUser.class, intent0);
                break;
        }
    }

    @OnClick({R.id.tequan01, R.id.tequan02, R.id.tequan03, R.id.tequan04, R.id.tequan05, R.id.tequan06, R.id.tequan07, R.id.tequan08, R.id.tequan09, R.id.tequan10, R.id.tequan11, R.id.tequan12})
    public void onViewClicked(View view) {
        // Each tap builds a new TeQuanDialog. The view's id selects a zero-based index, tequan01
        // giving 0 and tequan12 giving 11, and that index is passed to toggleShow.
        Dialog dialog = new TeQuanDialog(this);
        switch (view.getId()) {
            case R.id.tequan01:
                ((TeQuanDialog)dialog).toggleShow(0);
                break;
            case R.id.tequan02:
                ((TeQuanDialog)dialog).toggleShow(1);

                break;
            case R.id.tequan03:
                ((TeQuanDialog)dialog).toggleShow(2);

                break;
            case R.id.tequan04:
                ((TeQuanDialog)dialog).toggleShow(3);

                break;
            case R.id.tequan05:
                ((TeQuanDialog)dialog).toggleShow(4);

                break;
            case R.id.tequan06:
                ((TeQuanDialog)dialog).toggleShow(5);

                break;
            case R.id.tequan07:
                ((TeQuanDialog)dialog).toggleShow(6);

                break;
            case R.id.tequan08:
                ((TeQuanDialog)dialog).toggleShow(7);

                break;
            case R.id.tequan09:
                ((TeQuanDialog)dialog).toggleShow(8);

                break;
            case R.id.tequan10:
                ((TeQuanDialog)dialog).toggleShow(9);

                break;
            case R.id.tequan11:
                ((TeQuanDialog)dialog).toggleShow(10);

                break;
            case R.id.tequan12:
                ((TeQuanDialog)dialog).toggleShow(11);

                break;
        }
    }
}
