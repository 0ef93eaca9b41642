/*
 * Maps one page of announcements: getData() gives the rows and getExt() the paging, both from the
 * shared ServerData reply.
 */
package com.zalrevan.shanghui.shou;

import com.zalrevan.shanghui.video.Ext_Paging;
import com.zalrevan.shanghui.video.ServerData;

import java.util.List;

/**
 * GET ideas: one page of business announcements.
 */
public class ServerData_shou_list extends ServerData<List<ServerData_shou_list.DataBean>, Ext_Paging> {

    /**
     * The fields have getters only; ServerData_shou_list2 reuses this row unchanged.
     */
    public static class DataBean {
        int pk_id;
        String main_img;
        String title;
        String typeName;
        int read_count;
        /**
         * Kept as the server's text, not a number, so it is shown as sent.
         */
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
