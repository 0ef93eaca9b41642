// Stand-in for the parkingwang okhttp3 LogInterceptor (not served), a small working replacement:
// logs each request and response, bodies included, through OkHttp's HttpLoggingInterceptor.
package com.parkingwang.okhttp3.LogInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LogInterceptor implements Interceptor {
    private final HttpLoggingInterceptor logging =
            new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

    @Override
    public Response intercept(Chain chain) throws IOException {
        return logging.intercept(chain);
    }
}
