// Stand-in for the NetEase IM SDK (not served): how IM notifications would look; nothing reads it here.
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public boolean vibrate;
    public String notificationSound;
}
