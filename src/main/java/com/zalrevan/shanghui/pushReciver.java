/*
 * Handles the notification broadcasts from MyMessageIntentService, using the notification id
 * stored under notifyIdKey. An ACTION_MESSAGE_OPENED broadcast cancels that notification and drops
 * its notifyId_msgId entry. An ACTION_MESSAGE_CANCEL broadcast only drops the entry, because the
 * notification is already gone. An id of -1 means the extra was missing, and nothing is done.
 * Other actions match no case and have no effect.
 */
package com.zalrevan.shanghui;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class pushReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case MyMessageIntentService.ACTION_MESSAGE_OPENED:
                int notifyIdKey = intent.getIntExtra(MyMessageIntentService.notifyIdKey, -1);
                if (notifyIdKey != -1) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notifyIdKey);
                    try {
                        MyMessageIntentService.notifyId_msgId.remove(notifyIdKey);
                    } catch (Exception e) {
                    }
                }
                break;
            case MyMessageIntentService.ACTION_MESSAGE_CANCEL:
                notifyIdKey = intent.getIntExtra(MyMessageIntentService.notifyIdKey, -1);
                if (notifyIdKey != -1) {
                    try {
                        MyMessageIntentService.notifyId_msgId.remove(notifyIdKey);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }
}
