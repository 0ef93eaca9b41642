package com.zalrevan.shanghui.shou;

import com.zalrevan.shanghui.video.ServerData;

import java.util.List;

/**
 * GET banners: the banner pictures; banner_type and relation_id tell what a tap opens.
 */
public class ServerData_shou_roll extends ServerData<List<ServerData_shou_roll.DataBean>, Object> {

    public static class DataBean {
        String img_path;
        int relation_id;
        int banner_type;

        public String getImg_path() {
            return img_path;
        }

        public int getRelation_id() {
            return relation_id;
        }

        public int getBanner_type() {
            return banner_type;
        }
    }
}
