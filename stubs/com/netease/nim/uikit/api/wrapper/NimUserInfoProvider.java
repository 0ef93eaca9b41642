// Stand-in for the NetEase IM UIKit (not served): the user-info provider the app hands to the IM SDK.
package com.netease.nim.uikit.api.wrapper;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class NimUserInfoProvider implements UserInfoProvider {
    public NimUserInfoProvider(Context context) {
    }
}
