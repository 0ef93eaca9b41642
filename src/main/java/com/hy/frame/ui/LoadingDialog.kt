/*
 * Shows a loading dialog with one text line holding the message passed at construction, laid out
 * from the dialog_loading layout in a window sized to its content and centered.
 */
package com.hy.frame.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hy.frame.app.BaseDialog
import com.melritor.tioappshell.R

class LoadingDialog(context: Context, private var loadMsg: String? = null) : BaseDialog(context) {

    private var txtLoadMsg: TextView? = null

    override fun getLayoutId(): Int = R.layout.dialog_loading

    override fun initWindow() {
        // WRAP_CONTENT is the constant -2, passed here as -2f for both width and height.
        windowDeploy(ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.CENTER)
    }

    override fun initView() {
        txtLoadMsg = findViewById(R.id.loading_txtMsg)
        // If no message was given, loadMsg stays null and the text view shows empty text.
        txtLoadMsg?.text = loadMsg
    }

    override fun initData() {
    }

    override fun onViewClick(v: View) {
    }
}
