/*
 * Runs a membership application form: on create it loads the industry list and the fee, then
 * collects details, photos and a payment choice. Submit validates the form, uploads the personal
 * photos and then the licence image, posts the application, fetches a pay string and opens the
 * WeChat or Alipay payment screen. Each network step is an enqueued Retrofit call whose callback
 * starts the next, so the steps run strictly in order. A signed-in user (non-empty open ident)
 * gets a locked phone and no code field and uses another endpoint than a new user, who must
 * request and enter a code.
 */
package com.zalrevan.shanghui.hui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hy.frame.app.BaseDialog;
import com.hy.frame.util.HyUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.Ada_select_img_gridview;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.dialog.ConfirmDialog;
import com.zalrevan.shanghui.other.CityActivity;
import com.zalrevan.shanghui.payment.ali.AlipayUser;
import com.zalrevan.shanghui.payment.wx.WxpayUser;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shou.HuiFeiZhifuActivity;
import com.zalrevan.shanghui.shou.ServerData_common;
import com.zalrevan.shanghui.shou.ServerData_huifei_money;
import com.zalrevan.shanghui.shou.ServerData_wx_zhifu_backdata;
import com.zalrevan.shanghui.wo.Ada_wo_hytq;
import com.zalrevan.shanghui.wo.ServerData_send_yzm;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.zalrevan.shanghui.you.ServerData_hangye_meeting_list;
import com.zalrevan.shanghui.you.ServerData_upload_img;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PhoneUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.melritor.tioappshell.WebActivity;
import com.melritor.tioappshell.WindowUtils;
import com.melritor.tioappshell.WrapContentHeightGridView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Form state lives in fields because the async callbacks read what earlier steps wrote: the picked
 * city and industry id, the uploaded image addresses and the chosen payment type.
 */
public class RuHuiShenQinActivity extends MyBaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_new_huiyuan_money)
    TextView tvNewHuiyuanMoney;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_wx)
    EditText etWx;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_hangye)
    TextView tvHangye;
    @BindView(R.id.et_gsmc)
    EditText etGsmc;
    @BindView(R.id.et_zhiwei)
    EditText etZhiwei;
    @BindView(R.id.et_grnss)
    EditText etGrnss;
    @BindView(R.id.gv_grzp)
    WrapContentHeightGridView gvGrzp;
    @BindView(R.id.gv_yyzz)
    WrapContentHeightGridView gvYyzz;
    @BindView(R.id.rb0)
    RadioButton rb0;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rg)
    RadioGroup rg;
    /**
     * Two independent image pickers, each built with its own request code so onActivityResult can
     * tell which grid a picker result belongs to.
     */
    Ada_select_img_gridview ada_grzp;
    Ada_select_img_gridview ada_yyzz;
    /**
     * Codes 88 and 99 must stay distinct from each other, from REQUESTCODE (66) and from
     * REQUESTCODE_CITY (102), since onActivityResult dispatches on the request code alone.
     */
    final int grzp_request_code=88;
    final int yyzz_request_code=99;
    int gridviewColumnNum=3;
    /**
     * Spacing is converted from 10 dp to pixels once, when the activity object is constructed; the
     * same horizontal value goes both to the grids and to their adapters.
     */
    int horizontalSpacing= WindowUtils.dip2px(10);
    int verticalSpacing=WindowUtils.dip2px(10);
    /**
     * Only the city picker writes a location value; the province keeps its initial value and is
     * passed as is to both submit calls.
     */
    String selectProvince="";
    String selectCity;
    /**
     * Set only by the industry dialog and 0 until a row is tapped; submit checks the industry
     * label text, not this id.
     */
    int select_hangye_id;

    /**
     * Passed as the pre-checked row of the industry dialog; no code in this class assigns it, so
     * the dialog opens with the first row checked.
     */
    int selectedHangyeIndex=0;
    public boolean newHuiyuan=true;
    /**
     * Filled by the upload steps with the address string the server returns; reset to null at the
     * start of each submit, so an empty grid sends null rather than an address from an earlier
     * attempt.
     */
    String geren_zhaopin_url_combine;
    String gongshang_yinye_zhizhao_url_combine;
    String revenue;
    /**
     * Kept only when the fee request succeeds.
     */
    ServerData_huifei_money serverData_huifei_money;

    @BindView(R.id.txtOriginalMoney)
    TextView txtOriginalMoney;
    @BindView(R.id.tv_old_huiyuan_money)
    TextView tvOldHuiyuanMoney;
    @BindView(R.id.vp_hytq)
    ViewPager vpHytq;
    @BindView(R.id.ll_hytq_dot)
    LinearLayout llHytqDot;
    Ada_wo_hytq ada_wo_hytq;
    @BindView(R.id.cb_gouxuan_tiaokuan)
    CheckBox cbGouxuanTiaokuan;
    @BindView(R.id.txtAgreement)
    TextView txtAgreement;
    @BindView(R.id.cboxAgreement)
    CheckBox cboxAgreement;

    @BindView(R.id.ll_old_huiyuan)
    LinearLayout llOldHuiyuan;
    @BindView(R.id.ll_new_huiyuan)
    LinearLayout llNewHuiyuan;
    /**
     * Null until the industry request succeeds; popHangyeSelect returns without showing anything
     * while it is null.
     */
    ServerData_hangye_meeting_list serverData_hangye_meeting_list;
    @BindView(R.id.cb_weixin)
    CheckBox cbWeixin;
    @BindView(R.id.cb_zfb)
    CheckBox cbZfb;

    /**
     * Request code for CityActivity, whose result carries the chosen name in the "arg_city" extra.
     */
    private static final int REQUESTCODE_CITY = 102;
    @BindView(R.id.editCode)
    EditText editCode;
    @BindView(R.id.txtGetCode)
    TextView txtGetCode;
    @BindView(R.id.llyCode)
    LinearLayout llyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ru_hui_shen_qin);
        ButterKnife.bind(this);
        tvTitle.setText("入会申请");
        // The agreement box starts checked, so the agreement check on submit fails only if the
        // user unticks it.
        cboxAgreement.setChecked(true);

        // A non-empty open ident means the user is signed in: the phone comes from the stored user
        // and is made read-only (disabled, unfocusable, no key listener), and the code row is
        // hidden. That hidden row later routes submit to ruhui_tijiao instead of joinVip and skips
        // the code check.
        if(!TextUtils.isEmpty(MyApplication.getInstance().getOpenIdent())){
            txtGetCode.setVisibility(View.GONE);
            llyCode.setVisibility(View.GONE);
            etPhone.setText(MyApplication.getInstance().getServerData_user().getUser_msg().getPhone());
            etPhone.setEnabled(false);
            etPhone.setFocusable(false);
            etPhone.setKeyListener(null);
        }else{
            txtGetCode.setVisibility(View.VISIBLE);
            llyCode.setVisibility(View.VISIBLE);
        }

        // Personal-photo grid: request code 88 and 3 as the first constructor argument, where the
        // licence grid uses 1. The grid's column count and spacing are set to the same values the
        // adapter receives.
        ada_grzp=new Ada_select_img_gridview(3,gridviewColumnNum,horizontalSpacing,grzp_request_code);
        gvGrzp.setNumColumns(gridviewColumnNum);
        gvGrzp.setHorizontalSpacing(horizontalSpacing);
        gvGrzp.setVerticalSpacing(verticalSpacing);
        gvGrzp.setAdapter(ada_grzp);
        gvGrzp.setOnItemClickListener(ada_grzp.OnItemClickListener);

        ada_yyzz=new Ada_select_img_gridview(1,gridviewColumnNum,horizontalSpacing,yyzz_request_code);
        gvYyzz.setNumColumns(gridviewColumnNum);
        gvYyzz.setHorizontalSpacing(horizontalSpacing);
        gvYyzz.setVerticalSpacing(verticalSpacing);
        gvYyzz.setAdapter(ada_yyzz);
        gvYyzz.setOnItemClickListener(ada_yyzz.OnItemClickListener);

        // Only the hint changes: rb1 asks for personal yearly income, any other choice for company
        // tax; the same field becomes revenue in submit either way.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.rb1){
                    etGrnss.setHint("请填写个人收入（xx万/年）");
                }else{
                    etGrnss.setHint("请填写企业税收（xx万/年）");
                }
            }
        });

        // If this request fails or its body is not a success, the field stays null and the
        // industry dialog never opens; exceptions such as a null body are only logged.
        Call<ServerData_hangye_meeting_list> call = HttpApi.getInstance().getHttpInterface().getHanyeAndMeetingList();
        call.enqueue(new BaseCallback<ServerData_hangye_meeting_list>(null) {
            @Override
            public void onResponse(Call<ServerData_hangye_meeting_list> call, Response<ServerData_hangye_meeting_list> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_hangye_meeting_list serverData_hangye_meeting_list = response.body();
                    if (serverData_hangye_meeting_list.isDataSuccess()) {
                        RuHuiShenQinActivity.this.serverData_hangye_meeting_list=serverData_hangye_meeting_list;
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });



        // Strikes through the original price so it shows crossed out beside the fee loaded below.
        txtOriginalMoney.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        // On success the fee is shown with two decimals, e.g. 99.5 becomes "99.50" and 100 becomes
        // "100.00"; on failure the label keeps its layout text and the error is only logged.
        Call<ServerData_huifei_money> call2 = HttpApi.getInstance().getHttpInterface().getHuiYuanFeiYong();
        call2.enqueue(new BaseCallback<ServerData_huifei_money>(null) {
            @Override
            public void onResponse(Call<ServerData_huifei_money> call, Response<ServerData_huifei_money> response) {
                try {
                    ServerData_huifei_money data = response.body();
                    if (data.isDataSuccess()) {
                        serverData_huifei_money=data;
                        DecimalFormat df = new DecimalFormat("0.00");
                        String str=df.format(data.getData());
                        tvNewHuiyuanMoney.setText(str);
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });

        setHYTQ_grid();

        // The two boxes act as a radio pair: checking one unchecks the other and sets zhifuType (1
        // WeChat, 0 Alipay). Unchecking does not reset zhifuType, but submit refuses when neither
        // box is checked, and the checked box is always the last one checked, so toPay sees its
        // value.
        cbWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cbZfb.setChecked(false);
                    zhifuType=1;
                }
            }
        });
        cbZfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    cbWeixin.setChecked(false);
                    zhifuType=0;
                }
            }
        });
    }

    /**
     * Creates the benefits pager adapter only once, giving it the dot container, then listens for
     * page changes to move the highlighted dot.
     */
    public void setHYTQ_grid(){
            if(ada_wo_hytq==null){
                ada_wo_hytq=new Ada_wo_hytq(this,llHytqDot);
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
                        // Exactly one dot gets the on image: with three dots and position 1, dots
                        // 0 and 2 get the plain image and dot 1 the on image. Errors such as a
                        // null dot array are only logged.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results count only on RESULT_OK; PictureSelector reads the chosen media from the
        // returned intent and the matching grid adapter takes it.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case grzp_request_code:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    ada_grzp.onActivityResult(selectList);
                    break;
                case yyzz_request_code:
                    List<LocalMedia> selectYyzzList = PictureSelector.obtainMultipleResult(data);
                    ada_yyzz.onActivityResult(selectYyzzList);
                    break;
            }
        }
        // Unlike the other codes, REQUESTCODE is acted on whatever the result code: it opens the
        // main page and closes this screen.
        if(requestCode==REQUESTCODE){
            PageUtils.startActivity(MainActivity.class,null);
            finish();
        }

        // The city name goes both into the label and into selectCity, the value submit checks and
        // sends.
        if(resultCode==RESULT_OK && requestCode==REQUESTCODE_CITY){
            String name=data.getStringExtra("arg_city");

            tvCity.setText(name);
            selectCity=name;
        }
    }

    @OnClick({R.id.iv_back,R.id.ll_old_huiyuan,R.id.ll_new_huiyuan,
            R.id.tv_hangye,R.id.rl_tijiao,R.id.tv_city,
            R.id.txtAgreement,R.id.txtGetCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_city:
                showCitySelect();
                break;
            // Tapping the old-member option only shows a notice dialog with the trial-price
            // message; it changes no state in this class.
            case R.id.ll_old_huiyuan:

                ConfirmDialog dlg=new ConfirmDialog(this,"提示","您还不是会员，可享受首次体验价",
                        "确定","取消",true);
                dlg.setTextGravity(Gravity.CENTER);
                dlg.show();
                break;
            case R.id.tv_hangye:
                popHangyeSelect(selectedHangyeIndex);
                break;
            // Checks run in a fixed order and stop at the first failure with a toast: name, phone,
            // code (only while the code row shows), city, industry, agreement, then payment
            // method. The phone format is checked only when a code is requested, not here.
            case R.id.rl_tijiao:
                if(TextUtils.isEmpty(etName.getText())){
                    PopTipUtils.showToast("请输入姓名");
                    return;
                }
                if(TextUtils.isEmpty(etPhone.getText())){
                    PopTipUtils.showToast("请输入联系电话");
                    return;
                }
                if(llyCode.getVisibility()==View.VISIBLE && TextUtils.isEmpty(editCode.getText())){
                    PopTipUtils.showToast("请输入验证码");
                    return;
                }
                if(TextUtils.isEmpty(selectCity)){
                    PopTipUtils.showToast("请选择所在城市");
                    return;
                }
                if(TextUtils.isEmpty(tvHangye.getText())){
                    PopTipUtils.showToast("请选择所属行业");
                    return;
                }

                if(!cboxAgreement.isChecked()){
                    PopTipUtils.showToast("请先同意入会须知");
                    return;
                }

                if(!cbWeixin.isChecked() && !cbZfb.isChecked()){
                    PopTipUtils.showToast("请选择支付方式");
                    return;
                }

                // The wait dialog opened here stays up across the upload chain; the upload and
                // submit callbacks hide it when a step fails or the submit answers.
                PopTipUtils.showWaitDialog(-1);
                uploadThenSubmit(0);
                break;
            case R.id.txtAgreement:
                WebActivity.go("http://admin.app.example/h5/#/notice",false);
                break;
            case R.id.txtGetCode:
                sendYzm();
                break;
        }
    }

    /**
     * 0：支付宝
     * 1：微信
     */
    int zhifuType=-1;

    /**
     * Registers the app-wide payment callback for the chosen method before fetching the pay
     * string, so it is already set when the payment screen reports back. With zhifuType still -1,
     * neither branch runs and nothing happens.
     */
    private void toPay(){
        if(zhifuType==1){
            BaseApplication.getInstance().onWxZhifuCallback=new BaseApplication.OnWxZhifuCallback() {
                @Override
                public void wxCallback() {
                    // Success sets the flag MainActivity reads to reload the user, returns
                    // RESULT_OK, opens the main page and closes this screen; the Alipay branch
                    // below does the same.
                    HuiFeiZhifuActivity.huifeiZhifuOk=true;
                    PopTipUtils.showToast("支付成功，恭喜你已成为尊享会员");
                    setResult(RESULT_OK);
                    PageUtils.startActivity(MainActivity.class,null);
                    finish();
                }
            };
            getwxPayStr();
        }else if(zhifuType==0){
            BaseApplication.getInstance().onZFBZhifuCallback=new BaseApplication.OnZFBZhifuCallback() {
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
     * Asks the server for WeChat order data and serializes its data object back to JSON with Gson;
     * that JSON is the payStr handed to WxpayUser. A non-success body shows its message instead,
     * and the finally block hides the wait dialog whenever this callback runs.
     */
    public void getwxPayStr(){
        PopTipUtils.showWaitDialog(-1);
        HttpApi.getInstance().getHttpInterface().getWXHuifeiZhifu().enqueue(new BaseCallback<ServerData_wx_zhifu_backdata>(null) {
            @Override
            public void onResponse(Call<ServerData_wx_zhifu_backdata> call, Response<ServerData_wx_zhifu_backdata> response) {
                try {
                    ServerData_wx_zhifu_backdata data=response.body();
                    if (data.isDataSuccess()) {
                        zhifu(new Gson().toJson(data.getData()));
                    } else {
                        PopTipUtils.showToast(data.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                } finally {
                    // 解除等待状态
                    PopTipUtils.hideWaitIngDialog();
                }
            }
        });
    }
    /**
     * Same flow for Alipay, except that a successful response carries the pay string in its msg
     * field rather than in a data object.
     */
    public void getZfbPayStr(){
        PopTipUtils.showWaitDialog(-1);
        HttpApi.getInstance().getHttpInterface().getZFBHuifeiZhifu().enqueue(new BaseCallback<ServerData_common>(null) {
            @Override
            public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                try {
                    ServerData_common payStr=response.body();
                    if (payStr.isDataSuccess()) {
                        zhifu(payStr.getMsg());
                    } else {
                        PopTipUtils.showToast(payStr.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                } finally {
                    // 解除等待状态
                    PopTipUtils.hideWaitIngDialog();
                }
            }
        });
    }

    /**
     * Wraps the pay string in the "payStr" extra and opens the screen for the current zhifuType;
     * any value other than 0 or 1 opens nothing.
     */
    public void zhifu(String payStr){
        Bundle bundle=new Bundle();
        bundle.putString("payStr",payStr);
        Intent intent=new Intent();
        intent.putExtras(bundle);
        switch (zhifuType){
            case 0:
                PageUtils.startActivity(AlipayUser.class,intent);
                break;
            case 1:
                PageUtils.startActivity(WxpayUser.class,intent);
                break;
        }
    }

    /**
     * Public result code; onActivityResult treats any result under it as the signal to go to the
     * main page.
     */
    public static final int REQUESTCODE=66;

    /**
     * Builds one multipart form with a part per path, named file0, file1 and so on in list order,
     * each sending the file name as its filename, and enqueues the upload with the caller's
     * callback. If building the request throws, the error is only logged and the callback is not
     * called.
     */
    public void multiImgUpload(List<String> pathList, BaseCallback baseCallback){

        try {
            MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM);

            for(int k=0;k<pathList.size();k++){
                File file=new File(pathList.get(k));
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),file);
                builder.addFormDataPart("file"+k, file.getName(), requestBody);
            }

            // The upload call takes a list of parts, so the built body is only used to collect
            // them.
            List<MultipartBody.Part> parts = builder.build().parts();
            Call<ServerData_upload_img> call= HttpApi.getInstance().getHttpInterface().uploadImg(parts);
            call.enqueue(baseCallback);
        }catch (Exception e){
            LogUtils.ex(e);
        }
    }

    /**
     * Uploads the personal photos (step 0), then the licence (step 1), keeping the addresses each
     * upload answers with; an empty grid sends none. The application goes out once both are done.
     */
    private void uploadThenSubmit(final int step){
        if(step>1){
            submit();
            return;
        }
        // Step 0 reads the personal grid and step 1 the licence grid; step 0 also clears both
        // addresses so a retry after a failure starts from null.
        List<String> paths=(step==0?ada_grzp:ada_yyzz).getPaths();
        if(step==0){
            geren_zhaopin_url_combine=null;
            gongshang_yinye_zhizhao_url_combine=null;
        }
        // An empty grid skips straight to the next step. E.g. two photos and no licence: step 0
        // uploads, its success calls step 1, which finds no paths and calls step 2, which submits.
        if(paths.isEmpty()){
            uploadThenSubmit(step+1);
            return;
        }
        multiImgUpload(paths,new BaseCallback<ServerData_upload_img>(null) {
            @Override
            public void onResponse(Call<ServerData_upload_img> call, Response<ServerData_upload_img> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_upload_img data=response.body();
                    // On success the returned address is kept for this step and the chain
                    // advances; returning here skips the dialog hide below, so the wait dialog
                    // stays up for the next step.
                    if (data.isDataSuccess()) {
                        if(step==0){
                            geren_zhaopin_url_combine=data.getData();
                        }else{
                            gongshang_yinye_zhizhao_url_combine=data.getData();
                        }
                        uploadThenSubmit(step+1);
                        return;
                    }
                    // On a non-success body or an exception the chain stops: the message is shown
                    // if there is one, the wait dialog is closed, and the user can tap submit
                    // again.
                    PopTipUtils.showToast(data.getMsg());
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
                PopTipUtils.hideWaitIngDialog();
            }
        });
    }

    /**
     * Does nothing until the industry list has loaded; the dialog uses BaseActivity.currAct as its
     * context.
     */
    public void popHangyeSelect(int selectedIndex){
        if(serverData_hangye_meeting_list==null)return;
        List<String> strList=new ArrayList<>();

        // Names are listed in server order, so the tapped index selects the same entry for both
        // the id and the label.
        for(int i=0;i<serverData_hangye_meeting_list.getData().size();i++){
            strList.add(serverData_hangye_meeting_list.getData().get(i).getName());
        }
        AlertDialog dialog= new AlertDialog.Builder(BaseActivity.currAct)
                .setTitle("请选择")
                .setSingleChoiceItems(strList.toArray(new String[strList.size()]), selectedIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tapped row's id goes to select_hangye_id for submit, and its
                                // name into tvHangye, the text the submit check reads.
                                select_hangye_id=serverData_hangye_meeting_list.getData().get(which).getPk_id();
                                tvHangye.setText(serverData_hangye_meeting_list.getData().get(which).getName());
                                dialog.dismiss();
                            }
                        })
                .create();
        dialog.show();
    }

    private void submit(){
        // The income or tax figure typed in et_grnss is what goes as revenue.
        revenue=etGrnss.getText().toString();
        // The visible code row decides the endpoint: a new user goes through joinVip with the
        // code, a signed-in user through ruhui_tijiao without it. Both send the same form fields
        // and both addresses, which are null when a grid was empty.
        if(llyCode.getVisibility()==View.VISIBLE){
            Call<ServerData_user> tijiaocall=HttpApi.getInstance().getHttpInterface().joinVip(
                    etName.getText().toString(),
                    etPhone.getText().toString(),
                    etWx.getText().toString(),
                    selectProvince,
                    selectCity,
                    select_hangye_id,
                    0,
                    etGsmc.getText().toString(),
                    etZhiwei.getText().toString(),
                    revenue,
                    geren_zhaopin_url_combine,
                    gongshang_yinye_zhizhao_url_combine,
                    editCode.getText().toString()
            );
            tijiaocall.enqueue(new BaseCallback<ServerData_user>(null) {
                @Override
                public void onResponse(Call<ServerData_user> call, Response<ServerData_user> response) {
                    try {
                        ServerData_user data=response.body();
                        if (data.isDataSuccess()) {
                            // Joining returns the open ident and the user, stored in MyApplication
                            // before toPay runs; onCreate reads the open ident from the same
                            // place.
                            MyApplication.getInstance().setOpenIdent(data.getData());
                            MyApplication.getInstance().setServerData_user(data);
                            toPay();
                        }else{
                            PopTipUtils.showToast(data.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }finally {
                        PopTipUtils.hideWaitIngDialog();
                    }
                }
            });

        }else{

            Call<ServerData_common> tijiaocall=HttpApi.getInstance().getHttpInterface().ruhui_tijiao(
                    etName.getText().toString(),
                    etPhone.getText().toString(),
                    etWx.getText().toString(),
                    selectProvince,
                    selectCity,
                    select_hangye_id,
                    0,
                    etGsmc.getText().toString(),
                    etZhiwei.getText().toString(),
                    revenue,
                    geren_zhaopin_url_combine,
                    gongshang_yinye_zhizhao_url_combine);
            tijiaocall.enqueue(new BaseCallback<ServerData_common>(null) {
                @Override
                public void onResponse(Call<ServerData_common> call, Response<ServerData_common> response) {
                    try {
                        ServerData_common serverData_common=response.body();
                        if(serverData_common.isDataSuccess()){
                            toPay();
                        }else{
                            PopTipUtils.showToast(serverData_common.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    }finally {
                        PopTipUtils.hideWaitIngDialog();
                    }
                }
            });

        }
    }

    /**
     * Opens the city picker for a result under REQUESTCODE_CITY; the two false flags are passed
     * through to CityActivity's intent builder.
     */
    public void showCitySelect(){
        startActivityForResult(CityActivity.Companion.buildIntent(this,false,false),REQUESTCODE_CITY);
    }

    public void sendYzm() {
        // The phone is checked for emptiness and then with HyUtil's mobile check before any
        // request, so an invalid number never reaches the button state changes below.
        if (TextUtils.isEmpty(etPhone.getText())) {
            PopTipUtils.showToast("请输入联系电话");
            return;
        }

        if (!HyUtil.INSTANCE.isMobile(etPhone.getText().toString())) {
            PopTipUtils.showToast("联系电话格式错误，请重新进行输入");
            return;
        }

        PopTipUtils.showWaitDialog(-1);

        // A one-element array so the anonymous callback can set a flag the finally block reads; it
        // becomes true only once the server confirms the send.
        final boolean[] sendYZMOk = {false};

        // The button enters its requesting state before the call and moves to its wait state on
        // success; every other outcome resets it through specificHandleFail.
        PhoneUtils.WaitPhoneVerifyCodeWrapper waitPhoneVerifyCodeWrapper = new PhoneUtils.WaitPhoneVerifyCodeWrapper(txtGetCode).switchRequestSendVerifyCodeState();
        Call<ServerData_send_yzm> call = HttpApi.getInstance().getHttpInterface().sendYZM(etPhone.getText().toString());
        call.enqueue(new BaseCallback<ServerData_send_yzm>(null) {
            @Override
            public void onResponse(Call<ServerData_send_yzm> call, Response<ServerData_send_yzm> response) {
                try {
                    super.onResponse(call, response);
                    ServerData_send_yzm data = response.body();
                    if (data.isDataSuccess()) {
                        sendYZMOk[0] = true;
                        waitPhoneVerifyCodeWrapper.switchWaitState();
                        PopTipUtils.showToast("已发送验证码");
                        // The condition holds only when the data is "2": a dialog then says the
                        // user is already a member, and confirming it closes this screen. Any
                        // other value just leaves the code sent.
                        if (!TextUtils.equals(data.getData(), "1") && TextUtils.equals(data.getData(), "2")) {
                            //已存在会员
                            ConfirmDialog dlg=new ConfirmDialog(RuHuiShenQinActivity.this,"提示","您已是尊享会员，请直接登录","确定",null,true);
                            dlg.setTextGravity(Gravity.CENTER);
                            dlg.setListener(new BaseDialog.IConfirmListener() {
                                @Override
                                public void onDlgConfirm(@NotNull BaseDialog dialog) {
                                    finish();
                                }
                            });
                            dlg.show();
                        }
                    } else {
                        PopTipUtils.showToast(data.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                    PopTipUtils.showToast("加载异常");
                } finally {
                    PopTipUtils.hideWaitIngDialog();
                    if (!sendYZMOk[0]) {
                        specificHandleFail();
                    }
                }
            }

            // Resets the code button; this callback's finally block calls it whenever the send was
            // not confirmed.
            @Override
            public void specificHandleFail() {
                waitPhoneVerifyCodeWrapper.resetState();
            }
        });

    }
}
