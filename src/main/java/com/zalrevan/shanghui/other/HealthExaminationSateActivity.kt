/*
 * Loads the user's health examination record, shows its state and content text, and closes the
 * screen when there is nothing to show. initView binds the header back button and the two text
 * views. initData reads the selfJump flag and then calls onRetryRequest. The response callback
 * stores the item in detail, and updateUI renders it. selfJump also decides how back unwinds:
 * either normally, or by finishing the top two activities on MyBaseActivity's stack.
 */
package com.zalrevan.shanghui.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.bean.HealthExaminationInfo
import com.zalrevan.shanghui.bean.ServerDataHealthExamination
import com.zalrevan.shanghui.common.BaseActivity
import com.zalrevan.shanghui.common.MyBaseActivity
import com.zalrevan.shanghui.retrofit.BaseCallback
import com.zalrevan.shanghui.retrofit.HttpApi
import com.melritor.tioappshell.LogUtils

import retrofit2.Call
import retrofit2.Response

/** @desc 健康体检状态 */
class HealthExaminationSateActivity : BaseActivity() {

    companion object {

        private const val BUNDLE = "TAG_BUNDLE"
        private const val ARG_DATA = "ARG_DATA"

        fun newArguments(selfJump: Boolean): Bundle {
            val args = Bundle()
            args.putBoolean(ARG_DATA, selfJump)
            return args
        }

        /**
         * selfJump defaults to true, which keeps back behaving normally; the flag travels inside a
         * Bundle stored under the BUNDLE extra key.
         */
        fun buildIntent(context: Context, selfJump: Boolean = true): Intent {
            val intent = Intent()
            intent.setClass(context, HealthExaminationSateActivity::class.java)
            intent.putExtra(BUNDLE, newArguments(selfJump))
            return intent
        }
    }

    private var detail: HealthExaminationInfo? = null
    private var txtState: TextView? = null
    private var txtContent: TextView? = null
    private var selfJump: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.v_status
    }

    override fun initView() {
        headerLeft.setOnClickListener(this)
        txtState = findViewById(R.id.status_txtState)
        txtContent = findViewById(R.id.status_txtContent)
    }

    private fun updateUI() {
        // A null item, whether the server sent none or none was set, closes the screen instead of
        // showing empty text.
        if (null == detail) {
            finish()
            return
        }
        showCView()
        txtState?.text = detail?.stateStr
        txtContent?.text = detail?.content
    }

    override fun onRetryRequest() {
        showLoading()
        HttpApi.getInstance().getHttpInterface()
                .queryHealthExamination().enqueue(object : BaseCallback<ServerDataHealthExamination>(null) {
                    override fun onResponse(call: Call<ServerDataHealthExamination>, response: Response<ServerDataHealthExamination>) {
                        super.onResponse(call, response)
                        try {
                            val data = response.body()
                            if (data!!.isDataSuccess) {
                                // Only code 201 counts as having a record; any other code in a
                                // successful reply closes the screen.
                                if (data.code == 201) {
                                    detail = data.item
                                    updateUI()
                                } else {
                                    finish()
                                }
                            }
                        } catch (e: Exception) {
                            // A null body reaches here through the !! above, as do errors thrown
                            // in updateUI, so the user sees a no-data view with retry allowed.
                            LogUtils.ex(e)
                            showNoData("加载异常")
                            allowRetry()
                        }

                    }
                })
    }

    override fun initData() {
        selfJump = bundle?.getBoolean(ARG_DATA) ?: false
        onRetryRequest()
    }

    override fun onViewClick(v: View) {}

    override fun onBackPressed() {
        if (!selfJump) {
            val pop = 2
            val count = MyBaseActivity.activityStack.size
            // With fewer than two tracked activities, back is ignored entirely. Example: with five
            // on the stack, indexes 4 and 3 are finished, and the loop stops once j reaches 2.
            if (count <= 0 || pop > count) return
            var i = 0
            var j = 0
            while (i < count && j != pop) {
                MyBaseActivity.activityStack[count - i - 1].finish()
                j++
                i++
            }
        } else {
            super.onBackPressed()
        }
    }

}
