package com.zalrevan.shanghui.shou;

/**
 * GET systems: the membership fee, a number formatted "0.00" by the pay screens.
 */
public class ServerData_huifei_money extends ServerData_common {

    double data;

    public double getData() {
        return data;
    }
}
