package com.zalrevan.shanghui.shou;

import java.util.List;

/**
 * GET shop_types: the shop categories of the member-discount directory.
 */
public class ServerData_huhui_shop_category extends ServerData_common {

    List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        int pk_id;
        String name;
        String pic;

        public int getPk_id() {
            return pk_id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
