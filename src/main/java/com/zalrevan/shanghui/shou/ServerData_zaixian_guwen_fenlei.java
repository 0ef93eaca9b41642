/*
 * Maps the advisor categories: getData() lists pk_id and name pairs in the server's order, with no
 * sorting step of its own.
 */
package com.zalrevan.shanghui.shou;

import com.zalrevan.shanghui.video.ServerData;

import java.util.List;

/**
 * GET counselor_type: the advisor categories, one tab each.
 */
public class ServerData_zaixian_guwen_fenlei extends ServerData<List<ServerData_zaixian_guwen_fenlei.DataBean>, Object> {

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
