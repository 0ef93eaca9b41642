// Stand-in for the Umeng push SDK (not served). There is no push server: register reports failure
// through its callback and addAlias answers false; enable and disable answer success and change
// nothing. All answers come at once, on the calling thread.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final String NO_SERVER = "no push server";
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", NO_SERVER);
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        callback.onMessage(false, NO_SERVER);
    }

    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }
}
