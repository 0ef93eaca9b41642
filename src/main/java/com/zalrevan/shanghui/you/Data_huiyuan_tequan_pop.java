package com.zalrevan.shanghui.you;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the member-privileges popup: one picture each, in page order.
 */
public class Data_huiyuan_tequan_pop {

    List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        int resId;

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }
}
