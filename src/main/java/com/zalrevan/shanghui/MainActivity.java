/*
 * Runs the app's main screen, reached only with a complete saved login: it logs into the NIM chat
 * SDK, builds five tab fragments behind a radio group, registers the phone number as the Umeng
 * push alias, requests permissions, then checks for updates, fetches the message count and starts
 * locating. Without a saved login it opens LoginActivity and finishes instead. Tabs switch through
 * changePager and switchFragment, with fragmentPage tracking the visible index. Async callbacks
 * for location, user refresh and message count all reach fixed indices of the shared fragments
 * list. Permission results are routed by request code either to the update download or back to
 * getLocate.
 */
package com.zalrevan.shanghui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.hy.frame.app.BaseDialog;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zalrevan.shanghui.bean.MessageInfo;
import com.zalrevan.shanghui.bean.VersionInfo;
import com.zalrevan.shanghui.common.MyBaseActivity;
import com.zalrevan.shanghui.dialog.ConfirmDialog;
import com.zalrevan.shanghui.dialog.DownloadDialog;
import com.zalrevan.shanghui.dialog.GuideDialog;
import com.zalrevan.shanghui.dialog.WelcomeDialog;
import com.zalrevan.shanghui.hui.HuiFragment;
import com.zalrevan.shanghui.retrofit.BaseCallback;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.shang.ShangAllFragment;
import com.zalrevan.shanghui.shou.HuiFeiZhifuActivity;
import com.zalrevan.shanghui.shou.ShouFragment;
import com.zalrevan.shanghui.util.MyShare;
import com.zalrevan.shanghui.wo.LoginActivity;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.zalrevan.shanghui.wo.WoFragment;
import com.zalrevan.shanghui.you.YouFragment;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.LocationUtil;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Response;

public class MainActivity extends MyBaseActivity {
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rb0)
    RadioButton rb0;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rb3)
    RadioButton rb3;
    @BindView(R.id.rb4)
    RadioButton rb4;
    /**
     * Badge that is hidden when the tabs are built and shown only when queryMessageCount parses a
     * count above 0.
     */
    @BindView(R.id.imgMessageDot)
    View imgMessageDot;

    /**
     * Tab fragments in radio-button order, rb0 to rb4 mapping to indices 0 to 4. The list is null
     * until initViewContent runs, which is why every async callback null-checks it before
     * indexing.
     */
    private List<Fragment> fragments = null;
    /**
     * Index of the fragment currently shown. It starts at 0 because initViewContent adds fragment
     * 0 first, and changePager updates it before switching.
     */
    private int fragmentPage = 0;
    /**
     * Preference key recording that the guide dialog has been shown, so the guide appears only
     * while the stored flag is false.
     */
    public static final String SHARE_GUIDE_ACTION = "share_guide_action";

    /**
     * Tab requested through the "page" intent extra, counted from 1 so that 1 means the first tab.
     * A value of 0 means no request, and checkJumpPage resets it to 0 once it is applied.
     */
    private int jumpPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the login check so that initViewContent can apply it through checkJumpPage.
        jumpPage = getIntent().getIntExtra("page", 0);

        // Only a full session opens the main UI: a non-empty open identity plus a stored user,
        // user message and phone. If any piece is missing, the user is sent to LoginActivity.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getOpenIdent())
                && MyApplication.getInstance().getServerData_user() != null
                && MyApplication.getInstance().getServerData_user().getUser_msg() != null
                && !TextUtils.isEmpty(MyApplication.getInstance().getServerData_user().getUser_msg().getPhone())) {
            // Chat login runs asynchronously, and loginNetease returns without trying when the
            // account or token is empty.
            loginNetease(MyApplication.getInstance().getServerData_user().getEaseAccount(), MyApplication.getInstance().getServerData_user().getEaseToken());
            // Sets the layout and binds the views. It must run before anything touches rg, rb0 to
            // rb4 or imgMessageDot, including the message-count callback queued below.
            initViewContent();
            // Uses the phone number as the push alias under alias_type; the callback only logs the
            // result.
            PushAgent.getInstance(getApplicationContext()).addAlias(MyApplication.getInstance().getServerData_user().getUser_msg().getPhone(), MyApplication.getInstance().alias_type, new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean isSuccess, String message) {
                    LogUtils.v("isSuccess=" + isSuccess + "-" + message);
                }
            });

            // Resets the static BaseCallback._403GoLogin flag to false once a logged-in session
            // reaches this screen.
            BaseCallback._403GoLogin = false;
            // Requests recording, fine location and storage permissions in one batch. The results
            // come back through onRequestPermissionsResult, which hands them to MPermission.
            MPermission.with(this)
                    .permissions("android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE")
                    .request();

            // These three calls are independent and asynchronous, and each updates the UI whenever
            // its own result arrives.
            checkVersion();
            queryMessageCount();
            getLocate();

            new WelcomeDialog(this).show();
        } else {
            // Calling finish() here keeps this activity, which has no content, from staying under
            // the login screen.
            PageUtils.startActivity(LoginActivity.class, null);
            finish();
        }
    }

    /**
     * Asks for fine location permission when it is not yet granted; unlike getLocate, it never
     * starts locating.
     */
    private void chkPermission() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                    REQUEST_PERMISSION_LOCATION);
            return;
        }
    }

    /**
     * Starts locating through LocationUtil once fine location is granted. If it is not granted, it
     * requests the permission and returns, and onRequestPermissionsResult calls getLocate again
     * after a grant.
     */
    private void getLocate() {
        int permissionCheck = ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.ACCESS_FINE_LOCATION"},
                    REQUEST_PERMISSION_LOCATION);
            return;
        }

        LocationUtil.getInstance().addOnLocationUpdated(new LocationUtil.OnLocationUpdated() {
            @Override
            public void onLocationUpdated(final BDLocation bdLocation) {
                // Updates are posted to the UI thread of BaseActivity.currAct before the fragment
                // view is touched.
                BaseActivity.currAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a non-null city is shown, and only on fragment 0 while it is
                        // attached; updates that arrive when the fragment is not added are
                        // dropped.
                        if (bdLocation != null && bdLocation.getCity() != null) {
                            if (fragments != null && fragments.size() > 0) {
                                Fragment fragment = fragments.get(0);
                                if (fragment != null && fragment.isAdded()) {
                                    ((ShouFragment) fragment).showLocation(bdLocation.getCity());
                                }
                            }
                        }
                    }
                });
            }
        });
        // The listener is registered before locate() so the first result has somewhere to go.
        LocationUtil.getInstance().locate();
    }

    /**
     * Request code that sends fine location results to the location branch of
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 56;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to MPermission first, which covers the batch request from onCreate;
        // the code-specific branches below then run.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        // In the install branch, version was stored by checkUpdatePermission before the request,
        // so the download uses the address of the update that triggered it.
        if (requestCode == REQUEST_PERMISSION_INSTALL) {
            int permissionCheck = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                PopTipUtils.showToast("您没有安装权限，请到应用市场更新");
            } else {
                new DownloadDialog(this, version.getVersion().getAddress()).show();
            }
        } else if (requestCode == REQUEST_PERMISSION_LOCATION) {
            int permissionCheck = ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                PopTipUtils.showToast("您没有定位权限，请去权限中心开启");
            } else {
                // Retried now that the permission is granted, so getLocate skips the request this
                // time and starts locating.
                getLocate();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent's "page" extra replaces jumpPage and is applied at once. A missing extra
        // gives 0, which leaves the current tab as it is.
        jumpPage = intent.getIntExtra("page", 0);
        checkJumpPage();
    }

    /**
     * Logs into the chat SDK with the given account and token. On success the account is recorded
     * in NimUIKit; on failure or exception a toast is shown.
     */
    public void loginNetease(final String account, final String token) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token))
            return;
        // 登录
        LoginInfo loginInfo = new LoginInfo(account, token);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        try {
                            // Any exception from setAccount is logged so that it does not escape
                            // the SDK callback.
                            NimUIKit.setAccount(account);
                        } catch (Exception e) {
                            LogUtils.ex(e);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // Codes 302 and 404 get a dedicated credentials message, and any other
                        // code is shown in the toast with its number.
                        if (code == 302 || code == 404) {
                            PopTipUtils.showToast("聊天系统帐号或密码错误");
                        } else {
                            PopTipUtils.showToast("聊天系统登录失败: " + code);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        PopTipUtils.showToast("聊天系统登录异常");
                    }
                };

        NimUIKit.login(loginInfo, callback);
    }

    /**
     * Builds the tab UI. An existing list is cleared first, so the list ends up holding exactly
     * five fresh fragments after each call.
     */
    public void initViewContent() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        // This order must match rb0 to rb4 and the fixed indices used elsewhere: 0 for the city, 3
        // and 4 for the user refresh, and 4 for the message count.
        fragments.add(new ShouFragment());
        fragments.add(new ShangAllFragment());
        fragments.add(new YouFragment());
        fragments.add(new HuiFragment());
        fragments.add(new WoFragment());

        // Maps each checked button to its fragment index. Checking rb0 at startup also comes
        // through here, but changePager ignores it because fragmentPage is already 0.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb0:
                        changePager(0);
                        break;
                    case R.id.rb1:
                        changePager(1);
                        break;
                    case R.id.rb2:
                        changePager(2);
                        break;
                    case R.id.rb3:
                        changePager(3);
                        break;
                    case R.id.rb4:
                        changePager(4);
                        break;
                }
            }
        });

        // Only the first fragment is added up front; switchFragment adds each of the others on its
        // first visit.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragments.get(0)).commit();
        rb0.setChecked(true);
        imgMessageDot.setVisibility(View.GONE);
        // Applies a page requested by the launching intent once the default tab is in place.
        checkJumpPage();

        // The flag is written before the dialog is shown, so the guide shows only while the flag
        // is still unset.
        if (!MyShare.Companion.get(this).getBoolean(SHARE_GUIDE_ACTION)) {
            MyShare.Companion.get(this).putBoolean(SHARE_GUIDE_ACTION, true);
            new GuideDialog(this).show();
        }
    }

    /**
     * Re-selecting the current tab does nothing; otherwise fragmentPage is updated before
     * switching. For example, going from 0 to 2 hides fragment 0 and adds YouFragment on its first
     * visit, or just shows it on later visits.
     */
    private void changePager(int position) {
        if (position == fragmentPage) {
            return;
        }

        Fragment from = fragments.get(fragmentPage);
        Fragment to = fragments.get(position);
        fragmentPage = position;
        switchFragment(from, to);
    }

    /**
     * Takes a page number counted from 1: 1 checks rb0 and 5 checks rb4, and the radio listener
     * then switches fragments. Values outside 1 to 5 change nothing.
     */
    public void changeTab(int page) {
        switch (page) {
            case 1:
                rb0.setChecked(true);
                break;
            case 2:
                rb1.setChecked(true);
                break;
            case 3:
                rb2.setChecked(true);
                break;
            case 4:
                rb3.setChecked(true);
                break;
            case 5:
                rb4.setChecked(true);
                break;
        }
    }

    private void checkJumpPage() {
        if (jumpPage > 0) {
            changeTab(jumpPage);
            jumpPage = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This static flag is cleared before the request, so each time it is set the refresh runs
        // once.
        if (HuiFeiZhifuActivity.huifeiZhifuOk) {
            HuiFeiZhifuActivity.huifeiZhifuOk = false;
            PopTipUtils.showWaitDialog(-1, "正在重新用户信息..");
            // Reloads the user by the stored pk_id and shows a wait dialog while the request runs.
            HttpApi.getInstance().getHttpInterface().getUserInfo(MyApplication.getInstance().getServerData_user().getUser_msg().getPk_id()).enqueue(new BaseCallback<ServerData_user>(null) {
                @Override
                public void onResponse(Call<ServerData_user> call, Response<ServerData_user> response) {
                    super.onResponse(call, response);
                    try {
                        ServerData_user serverData_user = response.body();
                        if (serverData_user.isDataSuccess()) {
                            // Replaces both the open identity and the whole user object;
                            // setServerData_user also writes the user to local storage.
                            MyApplication.getInstance().setOpenIdent(serverData_user.getData());
                            MyApplication.getInstance().setServerData_user(serverData_user);
                            if (fragments != null && fragments.size() >= 4) {
                                Fragment huiFragment = fragments.get(3);
                                Fragment woFragment = fragments.get(4);
                                // HuiFragment and WoFragment re-run init() only while attached, so
                                // they redraw with the refreshed user.
                                if (huiFragment != null && huiFragment.isAdded()) {
                                    ((HuiFragment) huiFragment).init();
                                }
                                if (huiFragment != null && woFragment.isAdded()) {
                                    ((WoFragment) woFragment).init();
                                }
                            }
                        } else {
                            PopTipUtils.showToast(serverData_user.getMsg());
                        }
                    } catch (Exception e) {
                        LogUtils.ex(e);
                    } finally {
                        PopTipUtils.hideWaitIngDialog();
                    }
                }
            });
        }
    }

    /**
     * Hides from, then adds to into fl_content on its first display or shows it if already added,
     * using fade animations. Fragments are never removed, so each keeps its state across tab
     * changes; null arguments do nothing.
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (from == null || to == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        if (!to.isAdded()) {
            transaction.hide(from).add(R.id.fl_content, to).commit();
        } else {
            transaction.hide(from).show(to).commit();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Time of the last back press that did not exit the app; 0 means there has been none yet.
     */
    private long lastClickTime = 0;

    /**
     * Two back presses within 2000 ms finish every activity in activityStack from top to bottom,
     * clear the stack and end the process. For example, a press at 10000 is stored; a press at
     * 11500 then exits, while one at 12500 would only store the new time and show the toast again.
     */
    private void exit() {
        if (System.currentTimeMillis() - lastClickTime < 2000) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (activityStack.get(i) != null) {
                    activityStack.get(i).finish();
                }
            }
            activityStack.clear();
            System.exit(0);
        } else {
            lastClickTime = System.currentTimeMillis();
            PopTipUtils.showToast("连续点击两次返回按钮，可退出应用");
        }
    }

    /**
     * Sends the fixed argument 37 to the version check. A successful response opens the update
     * dialog, and any exception, such as one from a null body, is only logged.
     */
    private void checkVersion() {
        HttpApi.getInstance().getHttpInterface().checkVersion(37).enqueue(new BaseCallback<VersionInfo>(null) {
            @Override
            public void onResponse(Call<VersionInfo> call, Response<VersionInfo> response) {
                super.onResponse(call, response);
                try {
                    VersionInfo data = response.body();
                    if (data.isDataSuccess()) {
                        showUpdateDialog(data);
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });
    }

    /**
     * Shows the update log with update and cancel buttons, passing true as the last ConfirmDialog
     * argument when the version state is 1. Confirming leads to checkUpdatePermission.
     */
    private void showUpdateDialog(VersionInfo data) {
        if (data == null || data.getVersion() == null) {
            return;
        }

        ConfirmDialog dlg = new ConfirmDialog(this,
                "检测到新版本", data.getVersion().getLog(), "更新", "取消", data.getVersion().getState() == 1);
        dlg.setListener(new BaseDialog.IConfirmListener() {
            @Override
            public void onDlgConfirm(@NotNull BaseDialog dialog) {
                checkUpdatePermission(data);
            }
        });
        dlg.show();
    }

    /**
     * The update kept while storage permission is pending, so the permission callback can still
     * reach its download address.
     */
    private VersionInfo version;

    /**
     * Stores data first, then shows the download dialog at once if storage permission is already
     * granted; otherwise it waits for the permission callback.
     */
    private void checkUpdatePermission(VersionInfo data) {
        version = data;
        int permissionCheck = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_PERMISSION_INSTALL);
            return;
        }

        new DownloadDialog(this, data.getVersion().getAddress()).show();
    }

    /**
     * Request code that sends storage permission results to the download branch.
     */
    public static final int REQUEST_PERMISSION_INSTALL = 103;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the badge each time the activity returns from being stopped.
        queryMessageCount();
    }

    private void queryMessageCount() {
        HttpApi.getInstance().getHttpInterface().queryMessageCount(1).enqueue(new BaseCallback<MessageInfo>(null) {
            @Override
            public void onResponse(Call<MessageInfo> call, Response<MessageInfo> response) {
                super.onResponse(call, response);
                try {
                    MessageInfo data = response.body();
                    if (data.isDataSuccess()) {
                        // The count arrives as a string, so non-numeric data throws and is logged,
                        // leaving the badge unchanged.
                        int messageCount = Integer.parseInt(data.getData());
                        imgMessageDot.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);

                        // WoFragment at index 4 receives the count only when the list holds all
                        // five fragments.
                        if (fragments != null && fragments.size() > 4) {
                            WoFragment fragment = (WoFragment) fragments.get(4);
                            fragment.showMessageCount(messageCount);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.ex(e);
                }
            }
        });
    }
}
