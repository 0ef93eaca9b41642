package com.zalrevan.shanghui.shou;

/**
 * POST specials (model_id, day, start_time, end_time): msg "success" when the time is free, "fail"
 * with the periods that can still be booked in ext.
 */
public class ServerData_haoche_can_yuyue extends ServerData_common {

    String ext;

    public String getExt() {
        return ext;
    }
}
