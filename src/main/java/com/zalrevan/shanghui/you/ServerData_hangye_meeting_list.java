package com.zalrevan.shanghui.you;

import com.zalrevan.shanghui.shou.ServerData_common;

import java.util.List;

/**
 * GET join: the industries an applicant chooses from.
 */
public class ServerData_hangye_meeting_list extends ServerData_common {

    List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        int pk_id;
        String name;

        public int getPk_id() {
            return pk_id;
        }

        public String getName() {
            return name;
        }
    }
}
