/*
 * Declares the app's HTTP API as Retrofit method signatures: Retrofit builds the implementation at
 * runtime from the annotations, and each method returns an unsent Call that the caller runs with
 * execute or enqueue. Relative paths resolve against the base URL of the Retrofit instance.
 * Arguments become query parameters, form fields, path segments or multipart parts, and the
 * configured converter maps the response body into the declared bean type. Several paths are
 * shared by methods with different parameters, HTTP verbs or result types, so one server route is
 * parsed into whichever type the calling method declares. The interface keeps no state of its own.
 */
package com.zalrevan.shanghui.retrofit;

import com.zalrevan.shanghui.bean.MessageInfo;
import com.zalrevan.shanghui.bean.ServerDataAirportPrivilege;
import com.zalrevan.shanghui.bean.ServerDataEnterpriseList;
import com.zalrevan.shanghui.bean.ServerDataHealthExamination;
import com.zalrevan.shanghui.bean.ServerDataSalonList;
import com.zalrevan.shanghui.bean.VersionInfo;
import com.zalrevan.shanghui.shou.ServerData_common;
import com.zalrevan.shanghui.shou.ServerData_haoche;
import com.zalrevan.shanghui.shou.ServerData_haoche_can_yuyue;
import com.zalrevan.shanghui.shou.ServerData_haoche_date;
import com.zalrevan.shanghui.shou.ServerData_haoche_tijiao;
import com.zalrevan.shanghui.shou.ServerData_huhui_shop_category;
import com.zalrevan.shanghui.shou.ServerData_huifei_money;
import com.zalrevan.shanghui.shou.ServerData_huiyuan_yuyue;
import com.zalrevan.shanghui.shou.ServerData_order_zhifu;
import com.zalrevan.shanghui.shou.ServerData_orderzhifu;
import com.zalrevan.shanghui.shou.ServerData_shangji_gonggao_fenlei;
import com.zalrevan.shanghui.shou.ServerData_shangyou_zixun;
import com.zalrevan.shanghui.shou.ServerData_shop_detail;
import com.zalrevan.shanghui.shou.ServerData_shop_list;
import com.zalrevan.shanghui.shou.ServerData_shop_product;
import com.zalrevan.shanghui.shou.ServerData_shou_list;
import com.zalrevan.shanghui.shou.ServerData_shou_list2;
import com.zalrevan.shanghui.shou.ServerData_shou_roll;
import com.zalrevan.shanghui.shou.ServerData_wx_zhifu_backdata;
import com.zalrevan.shanghui.shou.ServerData_zaixian_guwen_fenlei;
import com.zalrevan.shanghui.video.Ext_Paging;
import com.zalrevan.shanghui.video.ServerData;
import com.zalrevan.shanghui.video.ServerData_Comment;
import com.zalrevan.shanghui.video.User;
import com.zalrevan.shanghui.video.VideoType;
import com.zalrevan.shanghui.video.VideosDetail;
import com.zalrevan.shanghui.wo.ServerData_send_yzm;
import com.zalrevan.shanghui.wo.ServerData_user;
import com.zalrevan.shanghui.wo.ServerData_wode_xiaofei;
import com.zalrevan.shanghui.you.ServerData_fw_getinfo;
import com.zalrevan.shanghui.you.ServerData_hangye_meeting_list;
import com.zalrevan.shanghui.you.ServerData_hui_kefu_lianjie;
import com.zalrevan.shanghui.you.ServerData_kefu_lianjie;
import com.zalrevan.shanghui.you.ServerData_upload_img;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Each returned Call runs only once, and running it a second time throws, so a retry needs
 * call.clone(). Primitive int and double arguments are always sent, so a zero goes out as 0
 * instead of being left out.
 */
public interface HttpInterface {
    //使用get方式请求，返回Java对象
    @GET("getUserList")
    //调用该方法供Retrofit异步调用
    Call<ServerData<List<User>, Ext_Paging>> getUserList(@Query("name") String name, @Query("page") int page, @Query("size") int size);

    //使用get方式请求，返回Java对象
    @GET("videosList")
    //调用该方法供Retrofit异步调用
    Call<ServerData<List<VideosDetail>, Ext_Paging>> videosList(@Query("name") String name, @Query("page") int page, @Query("size") int size);

    //使用get方式请求，返回Java对象
    @GET("videosList")
    //调用该方法供Retrofit异步调用
    Call<ServerData<List<VideosDetail>, Ext_Paging>> videosList(@Query("name") String name, @Query("page") int page, @Query("size") int size, @Query("videoType") String videoType);

    //使用get方式请求，返回Java对象
    @GET("videosList")
    //调用该方法供Retrofit异步调用
    Call<ServerData<List<VideosDetail>, Ext_Paging>> videosList(@Query("name") String name, @Query("page") int page, @Query("size") int size, @Query("videoType") String videoType, @Query("sort") String sort);

    //使用get方式请求，返回Java对象
    @GET("videosDetail")
    //调用该方法供Retrofit异步调用
    Call<ServerData<VideosDetail, String>> videosDetail(@Query("id") int  id);

    //使用get方式请求，返回Java对象
    @GET("getComment")
    //调用该方法供Retrofit异步调用
    Call<ServerData<List<ServerData_Comment>, Ext_Paging>> getComment(@Query("pk_id") int pk_id, @Query("page") int page, @Query("size") int size);

    //使用get方式请求，返回Java对象
    @GET("videoType")
    //调用该方法供Retrofit异步调用
    Call<ServerData<List<VideoType>, String>> getVideoTypeList();

    //使用get方式请求，返回Java对象
    @GET("shops")
    //调用该方法供Retrofit异步调用
    Call<ServerData_shop_list> getRecoShops(@Query("reco") int reco);

    //使用get方式请求，返回Java对象
    @GET("saveComment")
    //调用该方法供Retrofit异步调用
    Call<ServerData_common> saveComment(@Query("pk_id") int pk_id, @Query("comment") String comment);

    //使用get方式请求，返回Java对象
    @GET("saveGood")
    //调用该方法供Retrofit异步调用
    Call<ServerData_common> saveGood(@Query("pk_id") int pk_id);

    //使用get方式请求，返回Java对象
    @GET("counselor_type")
    //调用该方法供Retrofit异步调用
    Call<ServerData_zaixian_guwen_fenlei> getCounselor_type();

    //使用get方式请求，返回Java对象
    @GET("counselor")
    //调用该方法供Retrofit异步调用
    Call<ServerData_kefu_lianjie> getCounselor(@Query("type") int type, @Query("service_type") int service_type,
                                      @Query("search") String search, @Query("page") int page, @Query("pagesize") int pagesize);


    @FormUrlEncoded
    @POST("users")
    Call<ServerData_user> users(@Field("phone")String phone, @Field("captcha")String captcha, @Field("name")String name);

    /**
     * Reads one user with GET and an id query, so getUserInfo(7) requests users/create?id=7, while
     * users above is a POST form.
     */
    @GET("users/create")
    Call<ServerData_user> getUserInfo(@Query("id")int id);

    /**
     * The type argument picks what is read, and it is always sent even when it is 0.
     */
    @GET("plane_info")
    Call<ServerData_fw_getinfo> getPlaneInfo(@Query("type")int type);

    /**
     * from, page and pagesize are plain ints, so all three appear in every request.
     */
    @GET("planes")
    Call<ServerData_huiyuan_yuyue> getHuiyuanYuyue(@Query("from")int from, @Query("page")int page, @Query("pagesize")int pagesize);

    /**
     * getzfbpaystr(42) requests pays?order_id=42 and parses the reply as ServerData_common, while
     * getwxpaystr sends the same order_id to weixin and parses ServerData_wx_zhifu_backdata.
     */
    @GET("pays")
    Call<ServerData_common> getzfbpaystr(@Query("order_id")int id);

    @GET("weixin")
    Call<ServerData_wx_zhifu_backdata> getwxpaystr(@Query("order_id")int id);

    @GET("weixinspecial")
    Call<ServerData_wx_zhifu_backdata> getWXHaocheZhifu(@Query("order_id")int id);

    @GET("specialpays")
    Call<ServerData_common> getZFBHaocheZhifu(@Query("order_id")int id);

    /**
     * Sends no parameters of its own, so the server can only identify the caller from what the
     * shared client attaches.
     */
    @GET("weixinvip")
    Call<ServerData_wx_zhifu_backdata> getWXHuifeiZhifu();

    @GET("vippays")
    Call<ServerData_common> getZFBHuifeiZhifu();

    /**
     * getShops(121.5, 31.2, 1, 20) requests shops?lng=121.5&lat=31.2&page=1&pagesize=20, with the
     * doubles written by Double.toString.
     */
    @GET("shops")
    Call<ServerData_shop_list> getShops(@Query("lng")double  lng, @Query("lat")double  lat, @Query("page")int  page, @Query("pagesize")int  pagesize);

    /**
     * Uses the same shops path as getShops with a title filter added; a null title is omitted,
     * which turns the call into a plain location query.
     */
    @GET("shops")
    Call<ServerData_shop_list> searchShops(@Query("title")String  title, @Query("lng")double  lng, @Query("lat")double  lat, @Query("page")int  page, @Query("pagesize")int  pagesize);

    /**
     * Filters shops by an int type that is always sent, so a type of 0 is still a filter rather
     * than no filter.
     */
    @GET("shops")
    Call<ServerData_shop_list> searchSpecialTypeShopList(@Query("type")int  type, @Query("lng")double  lng, @Query("lat")double  lat, @Query("page")int  page, @Query("pagesize")int  pagesize);

    @GET("shops/{id}")
    Call<ServerData_shop_detail> getShopDetail(@Path("id")int id);

    @GET("shop_types")
    Call<ServerData_huhui_shop_category> getHuhuiShopTypes();

    @GET("goods")
    Call<ServerData_shop_product> getShopProduct(@Query("shop_id")int id, @Query("page")int page, @Query("pagesize")int pagesize);

    /**
     * Posts only the phone number as a form field, so a null phone produces an empty body.
     */
    @FormUrlEncoded
    @POST("sendMsg")
    Call<ServerData_send_yzm> sendYZM(@Field("phone")String phone);

    @GET("car_models")
    Call<ServerData_haoche> getHaoche();

    /**
     * model_id selects the model whose dates are listed, for example getHaocheDate(3) requests
     * cars?model_id=3.
     */
    @GET("cars")
    Call<ServerData_haoche_date> getHaocheDate(@Query("model_id")int model_id);

    @GET("ideaTypes")
    Call<ServerData_shangji_gonggao_fenlei> getShangjiGongaoFenlei();

    /**
     * min and max are boxed Integer so that null leaves them out of the query, and null city,
     * twoType or title strings are dropped the same way, while type, page, pagesize and status are
     * always sent. With type=1, page=1, pagesize=10, min=100 and every other optional argument
     * null, the request is ideas?type=1&page=1&pagesize=10&min=100&status=0.
     */
    @GET("ideas")
    Call<ServerData_shou_list> getShouList(@Query("type")int type, @Query("page")int page, @Query("pagesize")int pagesize, @Query("city")String city,
                                  @Query("twoType")String twoType, @Query("min")Integer min, @Query("max")Integer max, @Query("title")String title, @Query("status")int status);

    /**
     * The type value is fixed inside the path string, so getShouRoll and getHuhuiRoll call the
     * same banners endpoint and differ only in type=1 versus type=2.
     */
    @GET("banners?type=1")
    Call<ServerData_shou_roll> getShouRoll();

    @GET("banners?type=2")
    Call<ServerData_shou_roll> getHuhuiRoll();

    @GET("business")
    Call<ServerData_shangyou_zixun> getShangjiZixun(@Query("page")int page, @Query("pagesize")int pagesize);

    /**
     * The id goes into the URL query, not into a form body.
     */
    @POST("reserve")
    Call<ServerData_haoche_date> getFlyDate(@Query("id")int id);

    /**
     * Shares the specials path with tijiaoHaocheFuwu, which posts a different set of fields and
     * parses a different type.
     */
    @FormUrlEncoded
    @POST("specials")
    Call<ServerData_haoche_can_yuyue> postHaocheYuyueTimes(@Field("model_id")int id, @Field("day")String day, @Field("start_time")String start_time, @Field("end_time")String end_time);

    @GET("specials/create")
    Call<ServerData_order_zhifu> getHaocheZhifuData(@Query("id")int id);

    /**
     * A GET of pay_order reads the data for an id, while payOffline below POSTs pk_id to the same
     * path.
     */
    @GET("pay_order")
    Call<ServerData_order_zhifu> getZhifuData(@Query("id")int id);

    @FormUrlEncoded
    @POST("pay_order")
    Call<ServerData_common> payOffline(@Field("pk_id")int id);

    /**
     * idea_id is passed as a String here, unlike the int ids used elsewhere, so the caller decides
     * its text form.
     */
    @FormUrlEncoded
    @POST("itface/Orders/ideaUserPay")
    Call<ServerData_common> ideaUserPay(@Field("idea_id")String id);

    @FormUrlEncoded
    @POST("itface/Orders/ideaWxApy")
    Call<ServerData_wx_zhifu_backdata> ideaWxApy(@Field("idea_id")String id);

    @FormUrlEncoded
    @POST("itface/ideas/idea_info")
    Call<ServerData_shou_list2> ideaInfo(@Field("examine_state")int examine_state, @Field("is_open")String is_open);

    /**
     * Seven string fields go out in declaration order, and any null one is left out of the form.
     */
    @FormUrlEncoded
    @POST("planes")
    Call<ServerData_common> postJSJFW(@Field("flight_number")String flight_number, @Field("reserve_date")String reserve_date, @Field("begin_time")String begin_time, @Field("end_time")String end_time, @Field("begin_point")String begin_point, @Field("end_point")String end_point, @Field("remark")String remark);

    @FormUrlEncoded
    @POST("orders")
    Call<ServerData_orderzhifu> tijiaoOrder(@Field("count")int count, @Field("shop_id")int shop_id, @Field("goods_id")int goods_id, @Field("money")String money, @Field("user_phone")String user_phone, @Field("remark")String remark);

    /**
     * All three ints are always sent, so state=0 is transmitted explicitly.
     */
    @FormUrlEncoded
    @POST("favorites")
    Call<ServerData_common> setFavor(@Field("id")int id, @Field("favorite_type")int favorite_type, @Field("state")int state);

    @GET("itface/favorite/addUser")
    Call<ServerData_common> addUser(@Query("phone")String phone);

    @FormUrlEncoded
    @POST("delCollect")
    Call<ServerData_common> delCollection(@Field("pk_id")int id);

    @FormUrlEncoded
    @POST("saveCollect")
    Call<ServerData_common> saveCollection(@Field("pk_id")int id);


    /**
     * A GET of users with no parameters, separate from the POST users form above.
     */
    @GET("users")
    Call<ServerData_hui_kefu_lianjie> getHuiKefuLianJie();

    @GET("systems")
    Call<ServerData_huifei_money> getHuiYuanFeiYong();

    /**
     * Shares the vippays path and query with getAliPayVipData but parses into
     * ServerData_wx_zhifu_backdata, so the Call type the caller picks fixes how the same route's
     * reply is read. getZFBHuifeiZhifu also calls vippays, without any query.
     */
    @GET("vippays")
    Call<ServerData_wx_zhifu_backdata> getWxPayVipData(@Query("order_type")int order_type, @Query("type")int type);

    @GET("vippays")
    Call<ServerData_common> getAliPayVipData(@Query("order_type")int order_type, @Query("type")int type);

    /**
     * A GET of join reads a list, while ruhui_tijiao below POSTs a twelve-field form to the same
     * path.
     */
    @GET("join")
    Call<ServerData_hangye_meeting_list> getHanyeAndMeetingList();

    @FormUrlEncoded
    @POST("join")
    Call<ServerData_common> ruhui_tijiao(@Field("name")String name, @Field("phone")String phone, @Field("wechat")String wechat,
                                 @Field("province")String province, @Field("city")String city, @Field("industry_id")int industry_id,
                                 @Field("meeting_id")int meeting_id, @Field("company")String company, @Field("job")String job, @Field("revenue")String revenue, @Field("photo")String photo, @Field("license")String license);

    /**
     * Sends the same fields as ruhui_tijiao plus captcha, to member instead of join, and parses
     * the reply as ServerData_user.
     */
    @FormUrlEncoded
    @POST("member")
    Call<ServerData_user> joinVip(@Field("name")String name, @Field("phone")String phone, @Field("wechat")String wechat,
                                  @Field("province")String province, @Field("city")String city, @Field("industry_id")int industry_id,
                                  @Field("meeting_id")int meeting_id, @Field("company")String company, @Field("job")String job,
                                  @Field("revenue")String revenue, @Field("photo")String photo, @Field("license")String license, @Field("captcha")String captcha);

    /**
     * Each map entry becomes one form field in the map's iteration order, and a null key or value
     * makes Retrofit throw IllegalArgumentException, so null entries must be removed first.
     */
    @FormUrlEncoded
    @POST("airport")
    Call<ServerData_common> submitAirportPrivilege(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("visa")
    Call<ServerData_common> submitImmigrantVisa(@FieldMap Map<String,String> map);

    /**
     * read is always sent as an int, for example queryMessageCount(0) requests messages?read=0.
     */
    @GET("messages")
    Call<MessageInfo> queryMessageCount(@Query("read")int read);

    @GET("my_order")
    Call<ServerData_wode_xiaofei> getMyOrder();

    @FormUrlEncoded
    @POST("saveVideos")
    Call<ServerData_common> saveVideos(@Field("video_url")String video_url, @Field("main_img")String main_img, @Field("title")String title, @Field("address")String address, @Field("video_time")String video_time);

    /**
     * The current version is sent as an int query, so checkVersion(12) requests
     * version?version=12.
     */
    @GET("version")
    Call<VersionInfo> checkVersion(@Query("version") int  version);

    @FormUrlEncoded
    @POST("itface/users/updateUser")
    Call<ServerData_common> saveUser(@Field("name")String name, @Field("phone")String phone, @Field("city")String city, @Field("industry_id")int industry_id, @Field("company")String company, @Field("job")String job, @Field("update")String update);

    @POST("videoDel/id/{id}")
    Call<ResponseBody> deleteVideo(@Path("id") int  id);

    //文件上传
    @Multipart
    @POST("upload")
    Call<ServerData_upload_img> uploadImg(@Part List<MultipartBody.Part> partList);

    @GET("friends/{id}")
    Call<ServerData_common> friends(@Path("id") String id, @Query("content") String content);

    /**
     * is_open is a primitive int and is always posted, while a null pk_id is omitted.
     */
    @FormUrlEncoded
    @POST("ideas/is_no")
    //@Field提交参数，后面跟的是对应的key
    Call<ServerData_common> shenhe(@Field("pk_id")String pk_id, @Field("is_open")int is_open);

    @Streaming //大文件时需要加上，避免把整个响应体读入内存
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * Posts nine fields to specials. model_id is always sent, and null strings such as msg are
     * left out.
     */
    @FormUrlEncoded
    @POST("specials")
    Call<ServerData_haoche_tijiao> tijiaoHaocheFuwu(@Field("begin_point")String begin_point, @Field("end_point")String end_point, @Field("model_id")int model_id, @Field("money")String money, @Field("day")String day, @Field("week")String week, @Field("start_time")String start_time, @Field("end_time")String end_time, @Field("msg")String msg);

    /**
     * 获取沙龙列表
     * @param page
     * @param pagesize
     * @param title
     * @param salon_type
     */
    @GET("salon")
    Call<ServerDataSalonList> querySalonList(@Query("page")int  page, @Query("pagesize")int  pagesize, @Query("title")String title, @Query("salon_type")String salon_type);

    /**
     * 获取商友商学列表
     */
    @GET("shangyoushangxue")
    Call<ServerDataSalonList> querySYSXList();

    /**
     * 获取企业列表
     *
     * @param page
     * @param pagesize
     * @param title
     * @param enterprise_type
     */
    @GET("enterprise")
    Call<ServerDataEnterpriseList> queryEnterpriseList(@Query("page") int page, @Query("pagesize") int pagesize, @Query("title") String title, @Query("enterprise_type") String enterprise_type);

    /**
     * 获取健康体检的机构列表
     */
    @GET("hospitals")
    Call<ServerDataHealthExamination> queryHealthExamination();

    /**
     * 获取机场礼遇详情
     * @param id
     */
    @FormUrlEncoded
    @POST("airport_detail")
    Call<ServerDataAirportPrivilege> queryAirportPrivilege(@Field("id") int id);
}
