/*
 * Shows a screen whose status line is always the same fixed message and whose content line shows
 * text handed in by the caller. buildIntent wraps that text in a Bundle under ARG_DATA and puts
 * the Bundle into the intent under BUNDLE, and updateUI reads ARG_DATA back from the activity's
 * bundle.
 */
package com.zalrevan.shanghui.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.common.BaseActivity

class AirportPrivilegeSateActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.v_status

    private var txtState: TextView? = null
    private var txtContent: TextView? = null

    override fun initView() {
        headerLeft.setOnClickListener(this)
        setTitle("机场特权")

        txtState = findViewById(R.id.status_txtState)
        txtContent = findViewById(R.id.status_txtContent)
    }

    override fun initData() {
        updateUI()
    }

    /**
     * Runs once from initData; if the bundle or the ARG_DATA entry is missing, the content view is
     * set to null and shows as empty.
     */
    private fun updateUI() {
        txtState?.text = "您的预约已提交，请等待客服审核"
        txtContent?.text = bundle?.getString(ARG_DATA)
    }

    override fun onViewClick(v: View) {
    }

    companion object {
        private const val ARG_DATA = "ARG_DATA"
        private const val BUNDLE = "TAG_BUNDLE"
        fun newArguments(data: String): Bundle {
            val args = Bundle()
            args.putString(ARG_DATA, data)
            return args
        }

        /**
         * The text is nested inside a Bundle extra rather than put into the intent directly, so
         * the reader must look under BUNDLE first and then under ARG_DATA.
         */
        fun buildIntent(context: Context, data: String): Intent {
            return Intent().apply {
                setClass(context, AirportPrivilegeSateActivity::class.java)
                putExtra(BUNDLE, newArguments(data))
            }
        }
    }
}
