package com.zalrevan.shanghui.you;

import com.zalrevan.shanghui.shou.ServerData_common;

/**
 * GET plane_info: how many uses of a service (0 airport transfer, 1 car service) the user has left.
 */
public class ServerData_fw_getinfo extends ServerData_common {

    String data;

    public String getData() {
        return data;
    }
}
