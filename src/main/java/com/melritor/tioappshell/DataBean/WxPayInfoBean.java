/*
 * Plain data holder for a payment request's fields; Gson maps the JSON key "package", a Java
 * keyword, onto package2.
 */
package com.melritor.tioappshell.DataBean;

import com.google.gson.annotations.SerializedName;

public class WxPayInfoBean {
    public String partnerid ;
    public String prepayid  ;
    @SerializedName("package") public String package2   ;
    public String noncestr  ;
    public String sign      ;
    public String timestamp ;
    public String appid     ;
}
