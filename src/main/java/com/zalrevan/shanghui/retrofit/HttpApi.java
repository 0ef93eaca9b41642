/*
 * Builds the app's shared Retrofit client and offers helpers that upload local files and pass the
 * returned URL to the web view. getInstance lazily creates one HttpApi, whose constructor calls
 * create with rootPath. create builds an OkHttp client whose first interceptor appends the login
 * token to each URL, wraps it in Retrofit and stores the resulting HttpInterface, which
 * getHttpInterface hands out. Calling create again with another host replaces that interface for
 * every later caller. The upload helpers build a multipart form, enqueue it on uploadImg, and
 * report through the JS callbacks or toasts, hiding the wait dialog when the response arrives.
 */
package com.zalrevan.shanghui.retrofit;

import android.text.TextUtils;

import com.parkingwang.okhttp3.LogInterceptor.LogInterceptor;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.you.ServerData_upload_img;
import com.melritor.tioappshell.BaseApplication;
import com.melritor.tioappshell.JSInterface;
import com.melritor.tioappshell.LogUtils;
import com.melritor.tioappshell.PopTipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpApi {
    public static final String webRootPath =
            "http://admin.shop.example/h5/#";
    public static final String rootPath =
            "http://admin.shop.example/index.php/";
    public static final String rootImagePath =
            "http://www.shop.example";

    public static final String exceptionTip = "加载异常";
    public static final String netErrTip = "加载失败，请检查网络后再进行重试..";
    public static final String httpNoDataTip = "暂无数据";
    private static final boolean isDebug = false;

    /**
     * volatile keeps the double-checked locking in getInstance from exposing a partly built
     * instance to another thread.
     */
    private static volatile HttpApi httpApi;

    public static HttpApi getInstance() {
        if (httpApi == null) {
            synchronized (HttpApi.class) {
                if (httpApi == null) {
                    httpApi = new HttpApi();
                }
            }
        }
        return httpApi;
    }

    private HttpApi() {
        //默认使用rootPath创建
        create(rootPath);
    }

    /**
     * Replaced on each successful create; if create throws, the previous value (null on the first
     * call) stays.
     */
    private HttpInterface httpInterface;

    /**
     * 创建接口
     *
     * @param host 服务器url
     */
    public void create(String host) {
        try {
            //设置一个公共数据拦截类
            Interceptor commonParamInterceptor = new CommonInterceptor();
            //设置日志拦截器
            LogInterceptor logInterceptor = new LogInterceptor();
            // Application interceptors run in the order added, so the log interceptor sees the URL
            // after the token was appended. Only the connect timeout is set; read and write
            // timeouts keep OkHttp's defaults.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(commonParamInterceptor)
                    .addInterceptor(logInterceptor)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
            httpInterface = retrofit.create(HttpInterface.class);
        }catch (Exception e){
            // On failure nothing is rethrown; httpInterface keeps its previous value.
            LogUtils.ex(e);
        }
    }

    public HttpInterface getHttpInterface() {
        return httpInterface;
    }

    /**
     * 上传视频
     *
     * @param localPath 本地视频路径
     * @param callback
     */
    public void uploadVedio(String localPath, BaseCallback callback) {
        try {
            // The dialog stays until hidden; BaseCallback.onFailure hides it, but its onResponse
            // does not, so the given callback's onResponse has to.
            PopTipUtils.showWaitDialog(-1);
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            File file = new File(localPath);
            // The file is read when the request body is written, not here, so a missing file shows
            // up later through the callback's onFailure.
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file", file.getName(), imageBody);
            // Only the parts are passed on, matching the list form that uploadImg takes.
            List<MultipartBody.Part> parts = builder.build().parts();
            Call<ServerData_upload_img> call = HttpApi.getInstance().getHttpInterface().uploadImg(parts);
            call.enqueue(callback);
        }catch (Exception e){
            LogUtils.ex(e);
        }
    }

    /**
     * 上传视频
     *
     * @param localPath 本地视频路径
     */
    public void uploadVedio(String localPath) {
        try {
            PopTipUtils.showWaitDialog(-1);
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            File file = new File(localPath);
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            builder.addFormDataPart("file", file.getName(), imageBody);
            List<MultipartBody.Part> parts = builder.build().parts();
            Call<ServerData_upload_img> call = HttpApi.getInstance().getHttpInterface().uploadImg(parts);
            call.enqueue(new BaseCallback<ServerData_upload_img>(null) {
                @Override
                public void onResponse(Call<ServerData_upload_img> call, Response<ServerData_upload_img> response) {
                    try {
                        // Runs the shared 403 check before the body is read.
                        super.onResponse(call, response);
                        ServerData_upload_img serverData = response.body();
                        // A null body throws here and lands in the catch, which shows the generic
                        // tip.
                        if (serverData.isDataSuccess()) {  //上传成功
                            final String uploadedUrl = serverData.getData();

                            // The page receives 0 and the uploaded file's URL.
                            JSInterface.executeJSFunction(BaseApplication.getInstance().currShowWebView, JSInterface.uploadSelectedVedioJsCallback , new ArrayList<Object>() {{
                                add(0);
                                add(uploadedUrl);
                            }});


                        } else {
                            PopTipUtils.showToast(serverData.getMsg());
                        }
                    }catch (Exception e){
                        LogUtils.ex(e);
                        PopTipUtils.showToast(HttpApi.exceptionTip);
                    }finally {
                        // Hides the dialog on every response path; failed requests hide it in
                        // BaseCallback.onFailure instead.
                        PopTipUtils.hideWaitIngDialog();
                    }
                }
            });
        }catch (Exception e){
            LogUtils.ex(e);
        }
    }

    /**
     * 多图上传
     *
     * @param pathList
     */
    public void multiImgUpload(List<String> pathList, String type) {
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            for (int i = 0; i < pathList.size(); i++) {
                File file = new File(pathList.get(i));
                RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                // Each file gets its own part name by index; for two paths the names are "file0"
                // and "file1".
                builder.addFormDataPart("file" + i, file.getName(), imageBody);
            }

            List<MultipartBody.Part> parts = builder.build().parts();
            Call<ServerData_upload_img> call = HttpApi.getInstance().getHttpInterface().uploadImg(parts);
            call.enqueue(new BaseCallback<ServerData_upload_img>(null) {
                @Override
                public void onResponse(Call<ServerData_upload_img> call, Response<ServerData_upload_img> response) {
                    try {
                        // Unlike the one-argument uploadVedio, this does not call
                        // super.onResponse, so the 403 logout check does not run for this request.
                        ServerData_upload_img serverData = response.body();
                        if (serverData.isDataSuccess()) {  //上传成功
                            final String uploadedUrl = serverData.getData();

                            JSInterface.executeJSFunction(BaseApplication.getInstance().currShowWebView, JSInterface.uploadSelectedImgJsCallback , new ArrayList<Object>() {{
                                add(0);
                                add(uploadedUrl);
                            }});

                        } else {
                            PopTipUtils.showToast(serverData.getMsg());
                        }
                    }catch (Exception e){
                        LogUtils.ex(e);
                        PopTipUtils.showToast(HttpApi.exceptionTip);
                    }finally {
                        PopTipUtils.hideWaitIngDialog();
                    }
                }
            });
        }catch (Exception e){
            // An empty pathList ends here, since OkHttp's multipart builder refuses to build a
            // body with no parts.
            LogUtils.ex(e);
        }
    }

    /**
     * 公共数据拦截的实现类
     */
    public static class CommonInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request original = chain.request();
            HttpUrl originalHttpUrl = original.url();
            HttpUrl.Builder builder = originalHttpUrl.newBuilder();

            //获取本地token
            String token = MyApplication.getInstance().getOpenIdent();
            if(!TextUtils.isEmpty(token)) {
                builder.addQueryParameter("token", token);
            }

            //重新封装新的HttpUrl
            HttpUrl commonParamHttpUrl = builder
                    .build();

            //重新封装Request,把新的HttpUrl设置进去
            Request commonParamNewRequest = original.newBuilder()
                    .method(original.method(), original.body())
                    .url(commonParamHttpUrl)
                    .build();
            okhttp3.Response response = chain.proceed(commonParamNewRequest);
            return response;
        }
    }

}
