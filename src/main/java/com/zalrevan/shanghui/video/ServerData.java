package com.zalrevan.shanghui.video;

import com.zalrevan.shanghui.shou.ServerData_common;

/**
 * The video endpoints' reply: data of type T and ext (paging or a plain value) of type E.
 */
public class ServerData<T, E> extends ServerData_common {

    T data;
    E ext;

    public T getData() {
        return data;
    }

    public E getExt() {
        return ext;
    }
}
