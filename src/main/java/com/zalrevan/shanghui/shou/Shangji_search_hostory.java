package com.zalrevan.shanghui.shou;

import java.util.ArrayList;
import java.util.List;

/**
 * The search keywords kept on the device (LocalRWUtils, as JSON).
 */
public class Shangji_search_hostory {

    List<DataBean> list = new ArrayList<>();

    public List<DataBean> getList() {
        return list;
    }

    public static class DataBean {
        public String keyword;

        /** A keyword already kept is not kept twice. */
        @Override
        public boolean equals(Object o) {
            return o instanceof DataBean && String.valueOf(keyword).equals(String.valueOf(((DataBean) o).keyword));
        }

        @Override
        public int hashCode() {
            return String.valueOf(keyword).hashCode();
        }
    }
}
