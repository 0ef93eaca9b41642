/*
 * Turns each incoming push message into a system notification. onMessage parses the "body" extra
 * as JSON into a UMessage, then builds a notification. Tapping it opens HuiyuanHuhuiActivity with
 * the raw message string, and dismissing it sends an ACTION_MESSAGE_CANCEL broadcast within this
 * app's package. The static counter manuallyCreateNotification_flag is at once the notification
 * id, the PendingIntent request code and the key into notifyId_msgId. pushReciver removes that key
 * again when the id comes back to it.
 */
package com.zalrevan.shanghui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalrevan.shanghui.shou.HuiyuanHuhuiActivity;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

import java.util.HashMap;

public class MyMessageIntentService extends UmengMessageService {
    private static final String TAG = MyMessageIntentService.class.getName();
    public static final String ACTION_MESSAGE_OPENED = "ACTION_MESSAGE_OPENED";
    public static final String ACTION_MESSAGE_CANCEL = "ACTION_MESSAGE_CANCEL";
    public static final String notifyIdKey = "notifyIdKey";
    public static final String bundleKey = "msg_bundlekey";

    @Override
    public void onMessage(Context context, Intent intent) {
        Log.i("pmsg", "onMessage");
        // Any failure, such as a body that is not valid JSON, is swallowed: that message shows no
        // notification and the counter does not advance.
        try {
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            final long idKey = -1;

            Intent openIntent = new Intent(MyApplication.getInstance(), HuiyuanHuhuiActivity.class);
            // Needed because the activity is started from a context that is not an activity.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Bundle bundle = new Bundle();
            bundle.putSerializable("messageBean", message);
            openIntent.putExtra(notifyIdKey, manuallyCreateNotification_flag);
            // The constant -1 is stored as the value for every id added here.
            notifyId_msgId.put(manuallyCreateNotification_flag, idKey);
            openIntent.putExtras(bundle);
            // Using the counter as request code gives each notification its own PendingIntent, so
            // a later notification does not take over an earlier one's extras. FLAG_ONE_SHOT lets
            // the intent fire once.
            PendingIntent pendingOpenIntent = PendingIntent.getActivity(context,
                    manuallyCreateNotification_flag, openIntent,
                    PendingIntent.FLAG_ONE_SHOT);

            // This broadcast is explicit to this app's package. It fires when the user
            // dismisses the notification and is handled by a receiver matching
            // ACTION_MESSAGE_CANCEL.
            Intent cancelIntent = new Intent(ACTION_MESSAGE_CANCEL).setPackage(context.getPackageName());
            // The cancel broadcast carries the same id, so pushReciver can drop the matching
            // notifyId_msgId entry.
            cancelIntent.putExtra(notifyIdKey, manuallyCreateNotification_flag);
            PendingIntent pendingcancelIntent = PendingIntent.getBroadcast(context,
                    manuallyCreateNotification_flag, cancelIntent,
                    PendingIntent.FLAG_ONE_SHOT);

            Notification myNotification = new NotificationCompat.Builder(context)
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setContentIntent(pendingOpenIntent)
                    .setDeleteIntent(pendingcancelIntent)
                    .setAutoCancel(true)
                    .setSound(null)
                    .build();

            myNotification.flags = myNotification.flags | Notification.FLAG_AUTO_CANCEL;
            //参数分别是 1.通知的ID,2.通知内容
            notificationManager.notify(manuallyCreateNotification_flag, myNotification);
            // The counter advances only after notify succeeds and wraps from Integer.MAX_VALUE
            // back to 1. The ids issued here therefore stay positive and differ from the -1 that
            // pushReciver reads as a missing extra.
            manuallyCreateNotification_flag++;
            if (manuallyCreateNotification_flag == Integer.MAX_VALUE) {
                manuallyCreateNotification_flag = 1;
            }

        } catch (Exception e) {
        }
    }

    /**
     * Static, so the count is shared by every service instance in the process and starts again at
     * 1 when the process starts.
     */
    public static int manuallyCreateNotification_flag = 1;
    /**
     * Maps notification id to a long; entries are added in onMessage and removed one by one by
     * pushReciver.
     */
    public static HashMap<Integer, Long> notifyId_msgId = new HashMap<>();

}
