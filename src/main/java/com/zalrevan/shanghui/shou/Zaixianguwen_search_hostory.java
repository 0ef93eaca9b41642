package com.zalrevan.shanghui.shou;

import java.util.ArrayList;
import java.util.List;

/**
 * The advisor search keywords kept on the device (LocalRWUtils, as JSON).
 */
public class Zaixianguwen_search_hostory {

    List<DataBean> list = new ArrayList<>();

    public List<DataBean> getList() {
        return list;
    }

    public static class DataBean {
        public String keyword;
    }
}
