/*
 * Shows a fixed confirmation line above the submission summary passed in under ARG_DATA. initData
 * calls updateUI, which reads the summary from the activity's bundle, so callers must build that
 * bundle with newArguments. buildIntent nests the same bundle inside an Intent under its own extra
 * key.
 */
package com.zalrevan.shanghui.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.common.BaseActivity

class ImmigrantVisaSateActivity : BaseActivity() {
    private var txtState: TextView? = null
    private var txtContent: TextView? = null

    override fun getLayoutId(): Int = R.layout.v_status

    override fun initView() {
        headerLeft.setOnClickListener(this)
        setTitle("办理移民签证")

        txtState = findViewById<View>(R.id.status_txtState) as TextView
        txtContent = findViewById<View>(R.id.status_txtContent) as TextView
    }

    override fun initData() {

        updateUI()
    }

    private fun updateUI() {
        if (txtState != null)
            txtState!!.text = "您的预约已提交，请等待客服审核"
        if (txtContent != null) {
            // If the bundle is null or lacks ARG_DATA, the text is set to null and the content
            // appears empty.
            txtContent!!.text = bundle?.getString(ARG_DATA)
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            else -> {}
        }
    }

    companion object {
        private const val ARG_DATA = "ARG_DATA"
        /**
         * 创建携带参数的bundle
         */
        fun newArguments(data: String): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_DATA, data)
            return bundle
        }

        private const val BUNDLE = "TAG_BUNDLE"
        /**
         * The Bundle from newArguments is stored as a single extra under BUNDLE, not as top-level
         * intent extras.
         */
        fun buildIntent(context: Context, data: String): Intent {
            val intent = Intent()
            intent.setClass(context, ImmigrantVisaSateActivity::class.java)
            val bundle = newArguments(data)
            intent.putExtra(BUNDLE, bundle)
            return intent
        }
    }
}
