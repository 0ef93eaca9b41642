/*
 * Modal dialog that shows a title and a message, with a confirm button and an optional cancel
 * button. The constructor fixes the texts, and the base dialog's initWindow, initView and initData
 * hooks apply them. A confirm click goes to the inherited listener's onDlgConfirm. A cancel click
 * goes to the listener stored by setOnCancelListener. The dialog is dismissed before either one
 * runs.
 */
package com.zalrevan.shanghui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hy.frame.app.BaseDialog
import com.hy.frame.util.HyUtil
import com.zalrevan.shanghui.R

// 确认提示框
class ConfirmDialog(context: Context,
                                           val title: String,
                                           val message: String,
                                           val confirm: String? = null,
                                           val cancel: String? = null,
                                           // 隐藏取消按钮
                                           val hideCancel: Boolean = false): BaseDialog(context) {
    private var txtTitle: TextView? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var txtContent: TextView? = null
    private var btnConfirm: TextView? = null
    private var btnCancel: TextView? = null
    /**
     * Stored so setTextGravity can be called before initView; initData applies the stored value.
     */
    private var gravity = Gravity.LEFT

    /**
     * Kept here instead of being passed to super, and invoked from the cancel button click in
     * onViewClick.
     */
    override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        cancelListener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dlg_conf
    }

    override fun initWindow() {
        windowDeploy(0.8f, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        // When the cancel button is hidden, the back key cannot cancel the dialog either, so
        // confirm is the way out.
        setCancelable(!hideCancel)
    }

    override fun initView() {
        txtTitle = findViewById(R.id.confirm_txtTitle)
        txtContent = findViewById(R.id.confirm_txtContent)
        // BaseDialog's setOnClickListener returns the view it wired, cast here to TextView.
        btnConfirm = setOnClickListener(R.id.confirm_btnConfirm) as TextView
        btnCancel = setOnClickListener(R.id.confirm_btnCancel) as TextView
    }

    override fun initData() {
        txtTitle!!.text = title
        txtContent!!.text = message
        // A null or empty confirm or cancel text keeps the layout's default button text.
        if (HyUtil.isNoEmpty(confirm))
            btnConfirm!!.text = confirm
        if (HyUtil.isNoEmpty(cancel))
            btnCancel!!.text = cancel

        btnCancel!!.visibility = if (hideCancel) View.GONE else View.VISIBLE
        // A lone confirm button gets its own background and a 10dp margin on every side; the cast
        // requires its parent to be a LinearLayout.
        if (hideCancel){
            btnConfirm?.setBackgroundResource(R.drawable.btn_selector)
            val m = HyUtil.dip2px(context, 10f)
            (btnConfirm?.layoutParams as LinearLayout.LayoutParams).setMargins(m, m, m, m)
        }
        txtContent?.gravity = gravity
    }

    // 设置内容文字对齐方式
    fun setTextGravity(gravity: Int) {
        this.gravity = gravity
        // txtContent is null before initView, so at that point only the stored value takes effect.
        txtContent?.gravity = gravity
    }

    override fun onViewClick(v: View) {
        dismiss()
        when (v.id) {
            R.id.confirm_btnConfirm -> listener?.onDlgConfirm(this)
            R.id.confirm_btnCancel -> cancelListener?.onCancel(this)
        }
    }
}
