// Stand-in for the NetEase IM UIKit (not served): init and setAccount do nothing; there is no IM
// server, so login answers at once through its callback with failure code 415 (network error).
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimUIKit {
    private static final int CODE_NO_SERVER = 415;

    public static void init(Context context) {
    }

    public static void setAccount(String account) {
    }

    public static void login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        callback.onFailed(CODE_NO_SERVER);
    }
}
