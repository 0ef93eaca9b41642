package com.zalrevan.shanghui.shou;

import com.zalrevan.shanghui.video.ServerData;

import java.util.Collections;
import java.util.List;

/**
 * GET ideaTypes: the announcement categories, one tab each. The screens know them by pk_id
 * (1 项目, 2 资金, 3 工程, 4 人脉, 5 商品, 6 藏品).
 */
public class ServerData_shangji_gonggao_fenlei extends ServerData<List<ServerData_shangji_gonggao_fenlei.DataBean>, Object> {

    /**
     * Puts the categories in pk_id order, whatever order the server sent them in, so the tabs
     * always come in the same order.
     */
    public void changeOrder() {
        if (getData() != null) {
            Collections.sort(getData(), (a, b) -> Integer.compare(a.pk_id, b.pk_id));
        }
    }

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
