/*
 * Gives the shop-category reply its types: ServerData with a list of DataBean as its data and
 * Object as its second type argument. Each DataBean holds an id, a name and a picture reference,
 * read only through getters.
 */
package com.zalrevan.shanghui.shou;

import com.zalrevan.shanghui.video.ServerData;

import java.util.List;

/**
 * GET shop_types: the shop categories of the member-discount directory.
 */
public class ServerData_huhui_shop_category extends ServerData<List<ServerData_huhui_shop_category.DataBean>, Object> {

    public static class DataBean {
        int pk_id;
        String name;
        String pic;

        public int getPk_id() {
            return pk_id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
