package com.zalrevan.shanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalrevan.shanghui.shou.HuiyuanHuhuiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A push message posts a notification that opens member discounts; dismissing it clears its entry. */
    @Test
    public void pushPostsANotificationThatOpensMemberDiscounts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Robolectric.buildService(MyMessageIntentService.class, new Intent().putExtra("body", "{\"msg\":\"新店开业\"}"))
                .create().startCommand(0, 1);
        TestSupport.idleUntil(() -> shadowOf(manager).size() == 1);

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HuiyuanHuhuiActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("{\"msg\":\"新店开业\"}", open.getSerializableExtra("messageBean"));
        int id = open.getIntExtra(MyMessageIntentService.notifyIdKey, -1);
        assertTrue(MyMessageIntentService.notifyId_msgId.containsKey(id));

        Intent dismissed = shadowOf(notification.deleteIntent).getSavedIntent();
        assertTrue(app.getPackageManager().queryBroadcastReceivers(dismissed, 0).size() > 0);
        new pushReciver().onReceive(app, dismissed);
        assertFalse(MyMessageIntentService.notifyId_msgId.containsKey(id));

        new pushReciver().onReceive(app, new Intent(MyMessageIntentService.ACTION_MESSAGE_OPENED)
                .putExtra(MyMessageIntentService.notifyIdKey, id));
        assertEquals(0, shadowOf(manager).size());
    }
}
