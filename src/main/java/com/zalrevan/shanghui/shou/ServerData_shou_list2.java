package com.zalrevan.shanghui.shou;

import java.util.List;

/**
 * POST itface/ideas/idea_info: the user's business opportunities by review state. An item goes
 * to the review screen as JSON.
 */
public class ServerData_shou_list2 extends ServerData_common {

    List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        int pk_id;
        String main_img;
        String title;
        String typeName;
        int read_count;
        String money;

        public int getPk_id() {
            return pk_id;
        }

        public String getMain_img() {
            return main_img;
        }

        public String getTitle() {
            return title;
        }

        public String getTypeName() {
            return typeName;
        }

        public int getRead_count() {
            return read_count;
        }

        public String getMoney() {
            return money;
        }
    }
}
