package com.zalrevan.shanghui.shou;

import com.zalrevan.shanghui.video.ServerData;

import java.util.List;

/**
 * GET planes: the latest member bookings shown scrolling on the member-exclusives screen.
 */
public class ServerData_huiyuan_yuyue extends ServerData<List<ServerData_huiyuan_yuyue.DataBean>, Object> {

    public static class DataBean {
        String name;
        String order_name;
        String hidePhone;
        String reserve_date;

        public String getName() {
            return name;
        }

        public String getOrder_name() {
            return order_name;
        }

        /** the phone number with its middle digits masked */
        public String getHidePhone() {
            return hidePhone;
        }

        public String getReserve_date() {
            return reserve_date;
        }
    }
}
