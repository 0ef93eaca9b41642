/*
 * Application class that keeps the logged-in user in memory, backed by local JSON storage, and
 * sets up the SDKs at process start. These include Baidu maps, NIM chat and its UI kit, Umeng
 * analytics and push, web view caching, and default photo and video pickers that upload through
 * HttpApi. getServerData_user reloads the saved user lazily, so screens can read it after a
 * restart, while setServerData_user updates memory and disk together. Push registration stores the
 * device token in deviceId, and the NIM options supply notification settings and a user info
 * provider.
 */
package com.zalrevan.shanghui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zalrevan.shanghui.common.MyJsInterface;
import com.zalrevan.shanghui.retrofit.HttpApi;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.IntentAlbumUtils;
import com.melritor.tioappshell.JSInterface;
import com.melritor.tioappshell.LocalRWUtils;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.MyWebChromeClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends BaseApplication {
    public static final String sharekey_device_id = "sharekey_device_id";

    /**
     * Casts the BaseApplication singleton, so it only works while the running application is a
     * MyApplication.
     */
    public static MyApplication getInstance() {
        return (MyApplication) BaseApplication.getInstance();
    }

    /**
     * Push device token; it stays empty until Umeng registration succeeds with a non-empty token.
     */
    public String deviceId = "";
    /**
     * Alias type that MainActivity sends with the phone number when adding the push alias.
     */
    public String alias_type = "S";
    private final String saveKey_userInfo = "saveKey_userInfo";
    private ServerData_user serverData_user;

    /**
     * Writes through to local JSON on every call so that getServerData_user can restore the user
     * after the process restarts.
     */
    public void setServerData_user(ServerData_user serverData_user) {
        this.serverData_user = serverData_user;
        LocalRWUtils.save2Local_json(saveKey_userInfo, serverData_user);
    }

    /**
     * The first call after start reads the saved copy. If nothing is saved, the field stays null
     * and the read is repeated on the next call.
     */
    public ServerData_user getServerData_user() {
        if (serverData_user == null) {
            serverData_user = LocalRWUtils.readObjFromLocal_json(saveKey_userInfo, ServerData_user.class);
        }
        return serverData_user;
    }

    //首页的当前城市
    private String curCity = null;

    public String getCurCity() {
        return curCity;
    }

    public void setCurCity(String curCity) {
        this.curCity = curCity;
    }

    public MyApplication() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    protected MyWebChromeClient.FileChooserListener getChooseFileListenre() {
        return this;
    }

    /**
     * Builds NIM options like those in getNIMOptions, but without notification settings or a user
     * info provider, and with async init and no manifest check.
     */
    static SDKOptions getSDKOptions(Context context) {
        SDKOptions options = new SDKOptions();
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

        options.preloadAttach = true;
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

        options.sessionReadAck = true;
        options.animatedImageThumbnailEnabled = true;

        options.checkManifestConfig = false;
        options.asyncInitSDK = true;
        options.reducedIM = false;

        return options;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(getApplicationContext());
        WXAPPID = "YOUR_WECHAT_APP_ID";
        initX5Web();

        try {
            // Null login info means the SDK does not log in during init; MainActivity.loginNetease
            // does that later. A failure here is logged so that startup continues.
            NIMClient.init(this, null, getNIMOptions());
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        initUiKit();
        initUmengPush();
        SDKInitializer.initialize(this);

        cachePersistentUrlList = new ArrayList<>();
        cacheWebView(cachePersistentUrlList, true);

        // The default photo handler wraps the single chosen path in a list and uploads it with
        // JSInterface.uploadSelectedImgType; the file and cancel callbacks do nothing.
        IntentAlbumUtils.getInstence().defaultPhotoSuccess = new IntentAlbumUtils.PhoteSuccess() {
            @Override
            public void setPhote(String path) {
                List<String> pathlist = new ArrayList<>();
                pathlist.add(path);
                HttpApi.getInstance().multiImgUpload(pathlist, JSInterface.uploadSelectedImgType);
            }

            @Override
            public void setFile(File file) {
            }

            @Override
            public void cancel() {
            }
        };

        // The default video handler uploads the chosen path. On cancel, it calls the page's video
        // callback in the current web view with -1 and a cancel text.
        IntentAlbumUtils.getInstence().defaultVedioSuccess = new IntentAlbumUtils.PhoteSuccess() {
            @Override
            public void setPhote(String path) {
                HttpApi.getInstance().uploadVedio(path);

            }

            @Override
            public void setFile(File file) {
            }

            @Override
            public void cancel() {
                JSInterface.executeJSFunction(BaseApplication.getInstance().currShowWebView, JSInterface.uploadSelectedVedioJsCallback, new ArrayList<Object>() {{
                    add(-1);
                    add("取消");
                }});
            }
        };

        /**
         * 本地js调用的java处理类,在此类需要实现对应的方法
         */
        externalJSInterface = new MyJsInterface();
    }

    private void initX5Web() {
    }

    /**
     * Sets up Umeng analytics in normal scenario mode and registers for push, keeping the returned
     * token in deviceId.
     */
    public void initUmengPush() {
        UMConfigure.setLogEnabled(true);

        //第一个参数：  上下文对象Context，第二个参数：AppKey，第三个参数：渠道名称，第四个参数：设备类型，必须参数传手机填写1，第五个参数：Push推送业务的secret.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng",
                UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);//页面数据采集模式设置为普通统计场景类型，调用此代码不需要与Activity的生命周期绑定，缺省下就是普通统计场景类型；

        PushAgent pushAgent = PushAgent.getInstance(getApplicationContext());
        try {
            //注册推送服务，每次调用register都会回调该接口
            pushAgent.register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                    LogUtils.v("deviceToken=" + deviceToken);

                    // An empty token leaves the previous deviceId unchanged.
                    if (!TextUtils.isEmpty(deviceToken)) {
                        deviceId = deviceToken;
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorDesc) {
                }
            });
        } catch (Exception e) {
            LogUtils.ex(e);
        }

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                TextUtils.isEmpty(msg.custom);
            }
        };
        pushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * Returns login info from the saved user only when both account and token are non-empty, and
     * records the account in NimUIKit in that case. Otherwise it returns null, including when no
     * user is saved.
     */
    private LoginInfo getNIMLoginInfo() {
        String account = getInstance().getServerData_user() == null ? ""
                : getInstance().getServerData_user().getEaseAccount();
        String token = getInstance().getServerData_user() == null ? ""
                : getInstance().getServerData_user().getEaseToken();

        if (!TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(token)) {
            NimUIKit.setAccount(account);
            return new LoginInfo(account, token);
        }

        return null;
    }

    /**
     * Notifications use the app logo, a green LED at 1000 ms on and 1500 ms off, and no vibration.
     * User info is resolved by a NimUserInfoProvider bound to this application.
     */
    private SDKOptions getNIMOptions() {
        SDKOptions options = new SDKOptions();

        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = R.mipmap.logo;
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.vibrate = false;
        // 通知铃声的uri字符串
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        options.statusBarNotificationConfig = config;

        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";
        options.preloadAttach = true;
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();
        options.sessionReadAck = true;
        options.userInfoProvider = new NimUserInfoProvider(MyApplication.getInstance());

        return options;
    }

    private void initUiKit() {
        NimUIKit.init(this);
    }
}
