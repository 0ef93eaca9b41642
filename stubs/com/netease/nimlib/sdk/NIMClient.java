// Stand-in for the NetEase IM SDK (not served): there is no IM server, so init does nothing.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    public static void init(Context context, LoginInfo info, SDKOptions options) {
    }
}
