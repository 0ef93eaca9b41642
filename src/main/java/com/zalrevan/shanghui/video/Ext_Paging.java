package com.zalrevan.shanghui.video;

/**
 * The paging part of a list reply.
 */
public class Ext_Paging {

    private int totalPage;
    private int curPage;

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurPage() {
        return curPage;
    }
}
