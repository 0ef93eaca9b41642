package com.zalrevan.shanghui.shou;

/**
 * The part every server reply shares: a status code and a message. Code 200 is success; 403 asks
 * for a new login (BaseCallback). Subclasses add their own data.
 */
public class ServerData_common {

    int code;
    String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isDataSuccess() {
        return code == 200;
    }
}
