package com.zalrevan.shanghui.shou;

import com.zalrevan.shanghui.video.Ext_Paging;
import com.zalrevan.shanghui.video.ServerData;

import java.io.Serializable;
import java.util.List;

/**
 * GET goods: one page of a shop's products. A product travels to the order screen as an extra.
 */
public class ServerData_shop_product extends ServerData<List<ServerData_shop_product.DataBean>, Ext_Paging> {

    public static class DataBean implements Serializable {
        int pk_id;
        String main_img;
        String name;
        String price;

        public int getPk_id() {
            return pk_id;
        }

        public String getMain_img() {
            return main_img;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
