/*
 * Send-code response: the common fields plus a data string, which LoginActivity checks for "1" or
 * "2".
 */
package com.zalrevan.shanghui.wo;

import com.zalrevan.shanghui.shou.ServerData_common;

public class ServerData_send_yzm extends ServerData_common {

    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
