// Stand-in for the Umeng push SDK (not served): what to do when a push notification is tapped; no
// push arrives here, so it is never called.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
