/*
 * Holds the server reply for the user's most recent order: one DataBean under data, carrying the
 * order id, goods name, creation time, amount and main image, each read through a getter.
 */
package com.zalrevan.shanghui.wo;

import com.zalrevan.shanghui.shou.ServerData_common;

/**
 * GET my_order: the user's last purchase, shown on the "me" tab.
 */
public class ServerData_wode_xiaofei extends ServerData_common {

    DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * money and create_time stay the strings the server sent; nothing here parses them.
     */
    public static class DataBean {
        int pk_id;
        String goods_name;
        String create_time;
        String money;
        String main_img;

        public int getPk_id() {
            return pk_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getMoney() {
            return money;
        }

        public String getMain_img() {
            return main_img;
        }
    }
}
