package com.zalrevan.shanghui.shou;

import com.zalrevan.shanghui.bean.ReserveTime;

import java.util.List;

/**
 * GET cars / POST reserve: one entry per day ahead, with its status and bookable time periods.
 */
public class ServerData_haoche_date extends ServerData_common {

    List<ReserveTime> data;

    public List<ReserveTime> getData() {
        return data;
    }
}
