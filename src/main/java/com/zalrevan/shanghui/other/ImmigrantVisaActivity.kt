/*
 * Shows a fixed web page in a JavaScript-enabled WebView, with a service link and a submit button.
 * Both buttons first check the logged-in user held by MyApplication: a missing user message means
 * the tap is ignored, and user_type 0 gets the join-VIP dialog instead. Otherwise submit opens
 * ImmigrantVisaApplyActivity, while the service text asks the server for counselor entries and
 * opens the first link whose service_type is 3.
 */
package com.zalrevan.shanghui.other

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView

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

/** @desc 移民签证详情 */
class ImmigrantVisaActivity : BaseActivity() {

    private var webView: WebView? = null

    override fun getLayoutId(): Int {
        return R.layout.v_immigrant_visa
    }

    override fun initView() {
        headerLeft.setOnClickListener(this)
        webView = findViewById(R.id.immigrant_visa_webView)
        setOnClickListener(R.id.immigrant_visa_txtService)
        setOnClickListener(R.id.immigrant_visa_btnSubmit)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initData() {
        val ws = webView?.settings
        ws?.javaScriptEnabled = true
        webView?.loadUrl("https://admin.app.example/h5/#/immigration-detail")
    }

    override fun onViewClick(v: View) {
        val sd = MyApplication.getInstance().serverData_user
        // Returns silently when no user data or user_msg is loaded, so the !! below cannot fail on
        // a null.
        sd?.user_msg ?: return
        val um = sd.user_msg
        if (um!!.user_type == 0) {
            ComUtil.showJoinVipDlg(com.melritor.tioappshell.BaseActivity.currAct)
            return
        }
        when (v.id) {
            R.id.immigrant_visa_txtService -> toServiceByType(3)
            R.id.immigrant_visa_btnSubmit -> {
                startAct(ImmigrantVisaApplyActivity::class.java)
            }
            else -> {
            }
        }
    }

    private fun toServiceByType(type: Int) {
        // The query arguments are fixed; the type parameter is applied only on the client, when
        // picking from the returned list.
        val call = HttpApi.getInstance().httpInterface.getCounselor(2, 1, null, 0, 0)
        call.enqueue(object : BaseCallback<ServerData_kefu_lianjie>(null) {
            override fun onResponse(call: Call<ServerData_kefu_lianjie>, response: Response<ServerData_kefu_lianjie>) {
                try {
                    super.onResponse(call, response)
                    val data = response.body()
                    if (data == null) return
                    if (data.isDataSuccess) {
                        if (data.data != null) {
                            // Example: for entries with service_type 1, 3, 3, only the second
                            // entry's URL opens. With no match nothing happens, and a failed reply
                            // shows its msg as a toast.
                            for (i in 0 until data.data.size) {
                                if (data.data[i].service_type == type) {
                                    WebActivity.go(data.data[i].url, false)
                                    break
                                }
                            }
                        }
                    } else PopTipUtils.showToast(data.msg)
                } catch (e: Exception) {
                    LogUtils.ex(e)
                }
            }
        })
    }

}
