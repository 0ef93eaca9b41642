package com.zalrevan.shanghui.you;

import com.zalrevan.shanghui.shou.ServerData_common;

/**
 * POST upload: the address of the file just uploaded.
 */
public class ServerData_upload_img extends ServerData_common {

    String data;

    public String getData() {
        return data;
    }
}
