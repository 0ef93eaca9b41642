package com.zalrevan.shanghui.shou;

import com.zalrevan.shanghui.video.Ext_Paging;
import com.zalrevan.shanghui.video.ServerData;

import java.util.List;

/**
 * GET business: one page of the business news list.
 */
public class ServerData_shangyou_zixun extends ServerData<List<ServerData_shangyou_zixun.DataBean>, Ext_Paging> {

    public static class DataBean {
        int pk_id;
        String main_img;
        String title;
        String subtitle;
        int read_count;
        String create_time;

        public int getPk_id() {
            return pk_id;
        }

        public String getMain_img() {
            return main_img;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getRead_count() {
            return read_count;
        }

        public String getCreate_time() {
            return create_time;
        }

        /** The same news item (pk_id) met again on a later page is not added twice. */
        @Override
        public boolean equals(Object o) {
            return o instanceof DataBean && ((DataBean) o).pk_id == pk_id;
        }

        @Override
        public int hashCode() {
            return pk_id;
        }
    }
}
