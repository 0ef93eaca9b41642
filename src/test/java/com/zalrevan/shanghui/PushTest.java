/*
 * Sends a push message body to MyMessageIntentService under Robolectric and inspects what it
 * posts. The NotificationManager shadow provides the notification, and the shadows of its content
 * and delete PendingIntents provide the intents inside them. The service's static map from
 * notification id to message id ties the steps together: posting adds an entry, the delete intent
 * removes it, and the opened-message receiver cancels the notification by that id.
 */
package com.zalrevan.shanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalrevan.shanghui.shou.HuiyuanHuhuiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A push message posts a notification with its own title and text that opens member discounts; dismissing it clears its entry. */
    @Test
    public void pushPostsANotificationThatOpensMemberDiscounts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's title and text are expected to come from the body's title and text
        // fields.
        String body = "{\"msg_id\":\"m1\",\"display_type\":\"notification\",\"body\":{\"ticker\":\"新店开业\",\"title\":\"新店开业\",\"text\":\"会员八折\",\"after_open\":\"go_app\"}}";
        // startCommand is called with flags 0 and start id 1.
        Robolectric.buildService(MyMessageIntentService.class, new Intent().putExtra("body", body))
                .create().startCommand(0, 1);
        // The notification is posted asynchronously, so the test waits until exactly one exists.
        TestSupport.idleUntil(() -> shadowOf(manager).size() == 1);

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新店开业", shadowOf(notification).getContentTitle().toString());
        assertEquals("会员八折", shadowOf(notification).getContentText().toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HuiyuanHuhuiActivity.class.getName(), open.getComponent().getClassName());
        // The raw JSON body is expected to pass unchanged into the opened screen's intent.
        assertEquals(body, open.getSerializableExtra("messageBean"));
        // The id under notifyIdKey links this notification to its map entry; -1 would show the
        // extra is missing.
        int id = open.getIntExtra(MyMessageIntentService.notifyIdKey, -1);
        assertTrue(MyMessageIntentService.notifyId_msgId.containsKey(id));

        assertEquals(app.getPackageName(), shadowOf(notification.deleteIntent).getSavedIntent().getPackage()); // explicit: manifest receivers get no implicit broadcasts
        notification.deleteIntent.send(); // as the system does when the notification is dismissed
        // The broadcast from the delete intent is handled on the main looper, so it is idled
        // before the map is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyMessageIntentService.notifyId_msgId.containsKey(id));

        // The receiver is called directly with the opened action and the id, and is expected to
        // cancel that notification, leaving none posted.
        new pushReciver().onReceive(app, new Intent(MyMessageIntentService.ACTION_MESSAGE_OPENED)
                .putExtra(MyMessageIntentService.notifyIdKey, id));
        assertEquals(0, shadowOf(manager).size());
    }
}
