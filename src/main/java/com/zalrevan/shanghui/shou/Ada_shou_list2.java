package com.zalrevan.shanghui.shou;

/**
 * Rows of the user's business opportunities (ideaInfo), shown as the announcement rows.
 * A row tap goes to the list's OnItemClickListener; one load holds the whole list.
 */
public class Ada_shou_list2 extends Ada_shou_list {

    public void setData(ServerData_shou_list2 list) {
        serverData_shou_list = list;
        notifyDataSetChanged();
    }
}
