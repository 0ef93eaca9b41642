// Stand-in for the Umeng push SDK (not served): the service base whose onMessage the app overrides;
// each intent the service is started with is handed to onMessage on the service's worker thread.
// No push server delivers messages here.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {
    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }

    public abstract void onMessage(Context context, Intent intent);
}
