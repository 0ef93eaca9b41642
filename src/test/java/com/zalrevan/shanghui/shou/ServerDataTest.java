package com.zalrevan.shanghui.shou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalrevan.shanghui.wo.ServerData_user;

import org.junit.Test;

/** The replies as Retrofit's Gson converter and the local store (LocalRWUtils) read them. */
public class ServerDataTest {
    private final Gson gson = new Gson();

    /** Only code 200 is success: 201 (e.g. the airport form's "already booked") and 403 are not. */
    @Test
    public void loginReplyAndSuccessCode() {
        ServerData_user user = gson.fromJson("{\"code\":200,\"msg\":\"ok\",\"data\":\"ident\",\"user_msg\":"
                + "{\"pk_id\":7,\"phone\":\"13800000000\",\"user_type\":0}}", ServerData_user.class);
        assertTrue(user.isDataSuccess());
        assertEquals("ident", user.getData());
        assertEquals(7, user.getUser_msg().getPk_id());
        assertFalse(gson.fromJson("{\"code\":201}", ServerData_common.class).isDataSuccess());
        assertFalse(gson.fromJson("{\"code\":403}", ServerData_common.class).isDataSuccess());
    }

    /** The announcement tabs come in category order (1 项目 … 6 藏品) whatever order the server sends. */
    @Test
    public void categoriesInIdOrder() {
        ServerData_shangji_gonggao_fenlei types = gson.fromJson("{\"code\":200,\"data\":[{\"pk_id\":3,\"name\":\"工程\"},"
                + "{\"pk_id\":1,\"name\":\"项目\"},{\"pk_id\":2,\"name\":\"资金\"}]}", ServerData_shangji_gonggao_fenlei.class);
        types.changeOrder();
        assertEquals("项目", types.getData().get(0).getName());
        assertEquals(3, types.getData().get(2).getPk_id());
    }

    /** A kept keyword is not kept twice after a restart; a news item met on two pages is listed once. */
    @Test
    public void duplicatesAreRecognised() {
        Shangji_search_hostory history = new Shangji_search_hostory();
        Shangji_search_hostory.DataBean kw = new Shangji_search_hostory.DataBean();
        kw.keyword = "茶";
        history.getList().add(kw);
        Shangji_search_hostory stored = gson.fromJson(gson.toJson(history), Shangji_search_hostory.class);
        Shangji_search_hostory.DataBean again = new Shangji_search_hostory.DataBean();
        again.keyword = "茶";
        assertTrue(stored.getList().contains(again));

        ServerData_shangyou_zixun page = gson.fromJson("{\"data\":[{\"pk_id\":5,\"title\":\"a\"}]}", ServerData_shangyou_zixun.class);
        ServerData_shangyou_zixun next = gson.fromJson("{\"data\":[{\"pk_id\":5,\"title\":\"a\"},{\"pk_id\":6}]}", ServerData_shangyou_zixun.class);
        assertTrue(page.getData().contains(next.getData().get(0)));
        assertFalse(page.getData().contains(next.getData().get(1)));
    }
}
