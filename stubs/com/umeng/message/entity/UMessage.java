// Stand-in for the Umeng push SDK (not served): a push message (title, text and custom payload),
// read from the fields of those names in the message JSON's "body" object, where the push service puts them.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String title;
    public String text;
    public String custom;

    public UMessage(JSONObject json) {
        JSONObject body = json.optJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
    }
}
