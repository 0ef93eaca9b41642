/*
 * Handles phone-and-SMS-code login. On launch it goes straight to MainActivity when MyApplication
 * already holds a usable session, and otherwise clears whatever partial session is stored. Sending
 * a code first validates the phone. The server's reply then decides whether the name field must be
 * filled in. Login sends phone, code and name; on success it stores the returned data as the open
 * ident and keeps the user object on MyApplication before opening MainActivity. Pressing back ends
 * the whole process.
 */
package com.zalrevan.shanghui.wo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hy.frame.util.HyUtil;
import com.zalrevan.shanghui.MainActivity;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.hui.RuHuiShenQinActivity;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PhoneUtils;
import com.melritor.tioappshell.PopTipUtils;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends MyBaseActivity {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_yzm)
    EditText etYzm;
    @BindView(R.id.tv_yzm)
    TextView tvYzm;
    @BindView(R.id.bt_login)
    Button btLogin;
    /**
     * Holds the last successful login response. It is assigned in the login callback and is not
     * read anywhere else in this class.
     */
    ServerData_user serverData_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);

        // All four must hold: a non-empty ident, a user object, its user_msg, and a non-empty
        // phone. If any one is missing, both stored values are reset so no half-filled session
        // carries over.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getOpenIdent()) &&
                MyApplication.getInstance().getServerData_user() != null &&
                MyApplication.getInstance().getServerData_user().getUser_msg() != null &&
                !TextUtils.isEmpty(MyApplication.getInstance().getServerData_user().getUser_msg().getPhone())
                ) {
            PageUtils.startActivity(MainActivity.class, null);
            finish();
            // The return skips the rest of onCreate for an activity that is already finishing.
            return;
        } else {
            MyApplication.getInstance().setServerData_user(null);
            MyApplication.getInstance().setOpenIdent("");
        }
        // The name field stays hidden until a send-code reply asks for it.
        etName.setVisibility(View.GONE);
    }

    /**
     * Shared by both buttons. An empty number shows one toast, a number HyUtil rejects shows
     * another, and it returns true only when both checks pass.
     */
    private boolean checkPhone() {
        CharSequence phone = etPhone.getText();
        if (TextUtils.isEmpty(phone)) {
            PopTipUtils.showToast("手机号码不能为空");
            return false;
        }
        if (!HyUtil.INSTANCE.isMobile(phone.toString())) {
            PopTipUtils.showToast("手机号码错误，请重新进行输入");
            return false;
        }
        return true;
    }

    @OnClick({R.id.tv_yzm, R.id.bt_login, R.id.login_txtJoinVip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_yzm:
                if (!checkPhone()) {
                    return;
                }
                sendYzm();
                break;
            case R.id.bt_login:
                if (!checkPhone()) {
                    return;
                }
                if (TextUtils.isEmpty(etYzm.getText())) {
                    PopTipUtils.showToast("验证码不能为空");
                    return;
                }
                // A name is required only while the field is visible, that is, after a send-code
                // reply whose data was neither "1" nor "2".
                if ((etName.getVisibility() == View.VISIBLE) && TextUtils.isEmpty(etName.getText())) {
                    PopTipUtils.showToast("请填写姓名");
                    return;
                }
                PopTipUtils.showWaitDialog(-1);
                // The name text is sent even when the field is hidden, in which case it may be
                // empty.
                Call<ServerData_user> call = HttpApi.getInstance().getHttpInterface().users(etPhone.getText().toString(), etYzm.getText().toString(), etName.getText().toString());
                call.enqueue(new BaseCallback<ServerData_user>(null) {
                    @Override
                    public void onResponse(Call<ServerData_user> call, Response<ServerData_user> response) {
                        try {
                            super.onResponse(call, response);
                            ServerData_user serverData_user = response.body();
                            // A null body throws here; the catch below turns that into the "加载异常"
                            // toast.
                            if (serverData_user.isDataSuccess()) {
                                PopTipUtils.showToast("登录成功");
                                LoginActivity.this.serverData_user = serverData_user;
                                // The ident saved here is what onCreate checks on the next launch
                                // to skip this screen.
                                MyApplication.getInstance().setOpenIdent(serverData_user.getData());
                                MyApplication.getInstance().setServerData_user(serverData_user);
                                PageUtils.startActivity(MainActivity.class, null);
                                LoginActivity.this.finish();
                            } else {
                                PopTipUtils.showToast(serverData_user.getMsg());
                            }
                        } catch (Exception e) {
                            LogUtils.ex(e);
                            PopTipUtils.showToast("加载异常");
                        } finally {
                            // In finally, so the wait dialog opened before the request closes on
                            // every outcome, exceptions included.
                            PopTipUtils.hideWaitIngDialog();
                        }
                    }
                });
                break;
            case R.id.login_txtJoinVip:
                // Logged out here, so the join form that asks for the SMS code and opens the
                // session (joinVip) is the one that can serve.
                PageUtils.startActivity(RuHuiShenQinActivity.class, null);
                break;
        }
    }

    public void sendYzm() {
        PopTipUtils.showWaitDialog(-1);
        // Puts the code button into its requesting state before the call. Success moves it to the
        // waiting state through switchWaitState; any other outcome resets it through
        // specificHandleFail.
        PhoneUtils.WaitPhoneVerifyCodeWrapper waitPhoneVerifyCodeWrapper = new PhoneUtils.WaitPhoneVerifyCodeWrapper(tvYzm).switchRequestSendVerifyCodeState();
        Call<ServerData_send_yzm> call = HttpApi.getInstance().getHttpInterface().sendYZM(etPhone.getText().toString());
        call.enqueue(new BaseCallback<ServerData_send_yzm>(null) {
            @Override
            public void onResponse(Call<ServerData_send_yzm> call, Response<ServerData_send_yzm> response) {
                // Stays false unless the server accepts. The finally block then resets the button
                // for both a server rejection and an exception.
                boolean sendYZMOk = false;
                try {
                    super.onResponse(call, response);
                    ServerData_send_yzm data = response.body();
                    if (data.isDataSuccess()) {
                        sendYZMOk = true;
                        waitPhoneVerifyCodeWrapper.switchWaitState();
                        PopTipUtils.showToast("已发送验证码");
                        // Data "1" or "2" hides the name field. Any other value, including null
                        // (TextUtils.equals accepts null), shows it.
                        if (TextUtils.equals(data.getData(), "1") || TextUtils.equals(data.getData(), "2")) {
                            etName.setVisibility(View.GONE);
                        } else {
                            etName.setVisibility(View.VISIBLE);
                        }
                    } else {
                        PopTipUtils.showToast(data.getMsg());
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                    PopTipUtils.showToast("加载异常");
                } finally {
                    PopTipUtils.hideWaitIngDialog();
                    if (!sendYZMOk) {
                        specificHandleFail();
                    }
                }
            }

            @Override
            public void specificHandleFail() {
                waitPhoneVerifyCodeWrapper.resetState();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes every stacked activity from the top down and clears the stack. System.exit(0)
        // then ends the process instead of returning to an earlier screen.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
        System.exit(0);
    }
}
