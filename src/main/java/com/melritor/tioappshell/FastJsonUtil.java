/*
 * Parses JSON text into a PayBackBean or WxPayInfoBean with a new Gson on each call. When parsing
 * throws, the exception is logged and null is returned, so callers must check for null.
 */
package com.melritor.tioappshell;

import com.google.gson.Gson;
import com.melritor.tioappshell.DataBean.PayBackBean;
import com.melritor.tioappshell.DataBean.WxPayInfoBean;

public class FastJsonUtil {

    public static PayBackBean getPayBackBean(String json) {
        PayBackBean payBackBean = null;
        try {
            payBackBean = new Gson().fromJson(json, PayBackBean.class);
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return payBackBean;
    }

    public static WxPayInfoBean getWxPayInfoBean(String json) {
        WxPayInfoBean wxPayInfoBean = null;
        try {
            wxPayInfoBean = new Gson().fromJson(json, WxPayInfoBean.class);
        } catch (Exception e) {
            LogUtils.ex(e);
        }
        return wxPayInfoBean;
    }
}
