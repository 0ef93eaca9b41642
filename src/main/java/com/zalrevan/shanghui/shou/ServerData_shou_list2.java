package com.zalrevan.shanghui.shou;

/**
 * POST itface/ideas/idea_info: the user's business opportunities by review state, the whole list
 * at once. An item goes to the review screen as JSON.
 */
public class ServerData_shou_list2 extends ServerData_shou_list {

    /**
     * The same row as an announcement of the business-announcement list.
     */
    public static class DataBean extends ServerData_shou_list.DataBean {
    }
}
