package com.zalrevan.shanghui.shou;

import com.zalrevan.shanghui.video.Ext_Paging;
import com.zalrevan.shanghui.video.ServerData;

import java.util.List;

/**
 * GET shops (recommended, nearby, by title, by type): one page of shops.
 */
public class ServerData_shop_list extends ServerData<List<ServerData_shop_list.DataBean>, Ext_Paging> {

    public static class DataBean {
        int pk_id;
        String name;
        String main_img;
        String address;
        /** the picture shown when the shop is recommended */
        String groom_img;
        /** km from the position sent with the request; null when none was sent */
        Double distance;

        public int getPk_id() {
            return pk_id;
        }

        public String getName() {
            return name;
        }

        public String getMain_img() {
            return main_img;
        }

        public String getAddress() {
            return address;
        }

        public String getGroom_img() {
            return groom_img;
        }

        public Double getDistance() {
            return distance;
        }
    }
}
