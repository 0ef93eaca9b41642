/*
 * Settings screen. It turns push notifications on or off through the Umeng PushAgent and keeps the
 * choice under "ispush" in shared preferences. It also clears Glide's disk cache, opens this app's
 * store page, logs out through MyJsInterface, and opens a web page for the current user. The
 * isPush field mirrors the stored flag and picks the switch icon. A toggle changes the field, the
 * icon and the stored flag only after the SDK reports success.
 */
package com.zalrevan.shanghui.wo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.hy.frame.util.MyToast;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.R;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.common.MyJsInterface;
import com.melritor.tioappshell.LocalRWUtils;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.WebActivity;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

public class SettingActivity extends MyBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.txt_tongzhi)
    TextView txtTongzhi;
    @BindView(R.id.txt_cache)
    TextView txtCache;
    @BindView(R.id.gengxin)
    TextView gengxin;
    @BindView(R.id.txt_tuichu)
    TextView txtTuichu;
    //推送管理
    private PushAgent mPushAgent;
    /**
     * Set from preferences in onCreate. True shows the dakai icon and false shows the guanbi icon.
     */
    boolean isPush = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

        tvTitle.setText("系统设置");

        mPushAgent = PushAgent.getInstance(getApplicationContext());
        //sharepreferences保存用户选择
        isPush = LocalRWUtils.getShare().getBoolean("ispush", true);
        if (isPush) {
            txtTongzhi.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.dakai, 0);
        } else {
            txtTongzhi.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.guanbi, 0);
        }
    }


    @OnClick({R.id.iv_back, R.id.txt_tongzhi, R.id.txt_cache, R.id.gengxin, R.id.txt_tuichu, R.id.txt_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.txt_tongzhi:
                //enable()/disable()  注册/注销通知
                txtTongzhi.setEnabled(false);
                if (isPush) {//注销
                    mPushAgent.disable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            // Wrapped so the field and view changes run on the main thread,
                            // whatever thread the SDK calls back on.
                            runOnUiThread(() -> {
                                isPush = false;
                                txtTongzhi.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.guanbi, 0);
                                // commit writes synchronously. Because the save happens only on
                                // success, a failure leaves the old flag and icon in place.
                                LocalRWUtils.getShare().edit().putBoolean("ispush", isPush).commit();
                                txtTongzhi.setEnabled(true);
                            });
                        }

                        @Override
                        public void onFailure(String errorCode, String errorDesc) {
                            runOnUiThread(() -> {
                                txtTongzhi.setEnabled(true);
                            });
                        }
                    });
                } else {
                    //注册
                    mPushAgent.enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(() -> {
                                // Mirrors the disable branch: the state flips to on, and is shown
                                // and saved, only after the SDK confirms.
                                isPush = true;
                                txtTongzhi.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.dakai, 0);
                                LocalRWUtils.getShare().edit().putBoolean("ispush", isPush).commit();
                                txtTongzhi.setEnabled(true);
                            });
                        }

                        @Override
                        public void onFailure(String errorCode, String errorDesc) {
                            runOnUiThread(() -> {
                                txtTongzhi.setEnabled(true);
                            });
                        }
                    });
                }

                break;
            case R.id.txt_cache:
                // Glide requires clearDiskCache to run off the main thread. The toast below
                // appears at once, without waiting for the clearing to finish.
                new Thread() {
                    @Override
                    public void run() {
                        Glide.get(SettingActivity.this).clearDiskCache();
                    }
                }.start();
                MyToast.INSTANCE.show(SettingActivity.this, "缓存已清除");
                break;
            case R.id.gengxin:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The market scheme, followed by this app's own package name, opens the store
                // listing for this app.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                // A phone with no app store has nothing to open the link.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.ex(e);
                }
                break;
            case R.id.txt_tuichu:
                new MyJsInterface().logout();
                break;
            case R.id.txt_setting:
                // The path ends with the pk_id of the stored user, so it reads MyApplication's
                // user object and its user_msg.
                WebActivity.go("http://admin.shop.example/h5/#/user/" + MyApplication.getInstance().getServerData_user().getUser_msg().getPk_id(), false);
                break;
        }
    }
}
