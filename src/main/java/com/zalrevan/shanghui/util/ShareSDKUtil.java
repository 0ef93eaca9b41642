/*
 * Shares through ShareSDK: getInstence hands out one lazily built instance. showShareUI opens a
 * list dialog on BaseActivity.currAct, builds ShareParams from its arguments and shares on the
 * platform picked.
 */
package com.zalrevan.shanghui.util;

import android.app.Activity;
import android.app.AlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.melritor.tioappshell.BaseActivity;

/**
 * 分享: asks on the screen in front which platform to share to, then shares the title, text, link
 * and image there through ShareSDK.
 */
public class ShareSDKUtil {

    /**
     * Index i here must match PLATFORM_NAMES[i], because the dialog's which, an index into the
     * names, picks the key.
     */
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments"};
    private static final String[] PLATFORM_NAMES = {"微信好友", "微信朋友圈"};

    private static ShareSDKUtil instance;

    public static ShareSDKUtil getInstence() {
        if (instance == null) {
            instance = new ShareSDKUtil();
        }
        return instance;
    }

    public void showShareUI(String title, String text, String url, String imageUrl) {
        // The listener passed on is null, so this overload reports no share result.
        showShareUI(title, text, url, null, imageUrl);
    }

    public void showShareUI(String title, String text, String url, PlatformActionListener listener, String imageUrl) {
        Activity activity = BaseActivity.currAct;
        // With no live screen in front there is nothing to show the dialog on, so the call does
        // nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(PLATFORM_NAMES, (dialog, which) -> {
                    Platform.ShareParams params = new Platform.ShareParams();
                    params.setTitle(title);
                    params.setText(text);
                    params.setUrl(url);
                    params.setImageUrl(imageUrl);
                    Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
                    // The listener is set on each share, so every call reports to the listener
                    // passed with it.
                    platform.setPlatformActionListener(listener);
                    platform.share(params);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
