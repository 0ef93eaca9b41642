package com.zalrevan.shanghui.shou;

import com.google.gson.JsonElement;

/**
 * The WeChat pay parameters (appid, partnerid, prepayid, package, noncestr, timestamp, sign),
 * kept as JSON: the pay screens hand them on to WxpayUser as they came.
 */
public class ServerData_wx_zhifu_backdata extends ServerData_common {

    JsonElement data;

    public JsonElement getData() {
        return data;
    }
}
