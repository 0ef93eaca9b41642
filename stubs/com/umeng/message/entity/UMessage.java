// Stand-in for the Umeng push SDK (not served): a push message (title, text and custom payload).
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
    public String custom;
}
