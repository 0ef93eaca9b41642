/*
 * Holds the base address rxhttp uses as its default request domain.
 */
package com.zalrevan.shanghui.video;

import rxhttp.wrapper.annotation.DefaultDomain;

public class VideoUrl {

    @DefaultDomain //设置为默认域名
    public static  String baseUrl = "http://media.example/public/uploads/";

}
