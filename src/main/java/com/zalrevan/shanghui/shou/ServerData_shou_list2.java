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

    /**
     * The same row as an announcement of the business-announcement list.
     */
    public static class DataBean extends ServerData_shou_list.DataBean {
    }
}
