/*
 * Provides a screen with a submit button that sends the user to the external service page of type
 * 3. toServiceByType checks the logged-in user first. If there is no user info, nothing happens. A
 * user_type of 0 gets the join-VIP dialog. Any other user triggers a getCounselor request, and the
 * result list is searched for the first entry whose service_type matches; that entry's url opens
 * in WebActivity.
 */
package com.zalrevan.shanghui.other

import android.view.View
import com.zalrevan.shanghui.MyApplication
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.common.BaseActivity
import com.zalrevan.shanghui.retrofit.BaseCallback
import com.zalrevan.shanghui.retrofit.HttpApi
import com.zalrevan.shanghui.util.ComUtil
import com.zalrevan.shanghui.you.ServerData_kefu_lianjie
import com.melritor.tioappshell.LogUtils
import com.melritor.tioappshell.PopTipUtils
import com.melritor.tioappshell.WebActivity
import retrofit2.Call
import retrofit2.Response

/**
 * 理财
 */
class FinancialActivity : BaseActivity(){
    override fun getLayoutId(): Int = R.layout.v_financial

    override fun initView() {
        headerLeft.setOnClickListener(this)
        // onViewClick does not check the view id, so any click that reaches it starts the type 3
        // lookup.
        setOnClickListener(R.id.financial_btnSubmit)
    }

    override fun initData() {

    }

    override fun onViewClick(v: View) {
        toServiceByType(3)
    }

    /**
     * 根据类别转服务跳转第三方平台
     * @param type 服务类别
     */
    private fun toServiceByType(type:Int) {
        val serverData_user = MyApplication.getInstance().serverData_user
        if (serverData_user?.user_msg != null) {
            if (serverData_user?.user_msg!!.user_type == 0) {
                ComUtil.showJoinVipDlg(com.melritor.tioappshell.BaseActivity.currAct)
                return
            }
            // The request arguments are fixed. Filtering by type happens locally on the returned
            // list.
            val call = HttpApi.getInstance().httpInterface.getCounselor(2, 1, null, 0, 0)
            call.enqueue(object : BaseCallback<ServerData_kefu_lianjie>(null){
                override fun onResponse(call: Call<ServerData_kefu_lianjie>, response: Response<ServerData_kefu_lianjie>) {
                    try {
                        super.onResponse(call, response)
                        // A null body ends the callback without any message.
                        val data = response.body() ?: return
                        if (data.isDataSuccess) {
                            if (data.data != null)
                                // If no entry matches, nothing opens and no message is shown.
                                for (i in 0 until data.data!!.size) {
                                    if (data.data!![i].service_type == type) {
                                        WebActivity.go(data.data!![i].url, false)
                                        break
                                    }
                                }
                        } else {
                            // On a failed result, the server's message is shown as a toast.
                            PopTipUtils.showToast(data.msg)
                        }
                    }catch (e: Exception) {
                        // Exceptions, including any thrown by the super call, are only logged.
                        LogUtils.ex(e)
                    }
                }
            })
        }
    }
}
