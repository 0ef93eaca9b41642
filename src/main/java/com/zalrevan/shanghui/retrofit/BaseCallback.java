/*
 * Retrofit callback base that the app's requests share for login-expiry handling and failure
 * reporting. onResponse checks whether the body is a ServerData_common carrying code 403 and, if
 * so, clears the session and opens the login page at most once. onFailure hides the wait dialog,
 * shows a network or generic error toast, stops the pull-to-refresh, and then calls the subclass
 * hooks. Subclasses that override onResponse call super.onResponse first to keep the 403 check.
 */
package com.zalrevan.shanghui.retrofit;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.zalrevan.shanghui.MyApplication;
import com.zalrevan.shanghui.MySwipeRefreshLayout;
import com.zalrevan.shanghui.shou.ServerData_common;
import com.zalrevan.shanghui.wo.LoginActivity;
import com.melritor.tioappshell.BaseActivity;
import com.melritor.tioappshell.PageUtils;
import com.melritor.tioappshell.PopTipUtils;

import java.net.ConnectException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {
    /**
     * May be null; onFailure then skips stopping the refresh.
     */
    MySwipeRefreshLayout mySwipeRefreshLayout;

    public BaseCallback(MySwipeRefreshLayout mySwipeRefreshLayout) {
        this.mySwipeRefreshLayout = mySwipeRefreshLayout;
    }

    /**
     * Shared by every callback instance; once set, later 403 responses return early without
     * repeating the logout.
     */
    public static boolean _403GoLogin = false;

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        ServerData_common serverData_common = null;
        try {
            T t = response.body();
            if (t != null && t instanceof ServerData_common) {
                serverData_common = (ServerData_common) t;
            }
            if (serverData_common.getCode() == 403) {//请求重新登录
                serverData_common.setMsg("请重新登录");
                // The class lock makes concurrent 403 responses run the logout once; it is skipped
                // too when the login page is already in front.
                synchronized (BaseCallback.class) {
                    if(_403GoLogin || BaseActivity.currAct instanceof LoginActivity){
                        return;
                    }
                    _403GoLogin = true;
                    //退出上次的账号,进入登录页面
                    MyApplication.getInstance().setOpenIdent("");
                    MyApplication.removeCookie();
                    MyApplication.getInstance().setServerData_user(null);
                    PageUtils.startActivity(LoginActivity.class, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        PopTipUtils.hideWaitIngDialog();
        // HttpException and ConnectException get the network tip and specificHandleNetErr; any
        // other throwable gets only the generic tip.
        if (t instanceof HttpException // HTTP error 请求报错了
                || t instanceof ConnectException
                ) {
            //连接不上服务器
            PopTipUtils.showToast(HttpApi.netErrTip);
            specificHandleNetErr();
        } else {
            PopTipUtils.showToast(HttpApi.exceptionTip);
        }

        if (mySwipeRefreshLayout != null) {
            mySwipeRefreshLayout.setRefreshing(false);//下面内容出错后,都要关闭下拉刷新
        }

        // Runs for every failure, after the type-specific handling above.
        specificHandleFail();
    }

    /**
     * 请求失败后的特定操作
     */
    public void specificHandleFail() {
    }

    /**
     * 网络请求失败后的特定操作
     */
    public void specificHandleNetErr() {
    }
}
