package com.zalrevan.shanghui.shou;

/**
 * POST orders: the id of the order just made.
 */
public class ServerData_orderzhifu extends ServerData_common {

    int data;

    public int getData() {
        return data;
    }
}
