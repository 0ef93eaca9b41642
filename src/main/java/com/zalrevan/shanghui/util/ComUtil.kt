/*
 * Shows a prompt asking the user to join as a member. Confirming starts GouMainQuanYiActivity and
 * then passes the confirm event to an optional listener from the caller.
 */
package com.zalrevan.shanghui.util

import android.content.Context
import android.content.Intent
import android.view.Gravity

import com.hy.frame.app.BaseDialog
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.dialog.ConfirmDialog
import com.zalrevan.shanghui.hui.GouMainQuanYiActivity

object ComUtil {
    @JvmOverloads
    fun showJoinVipDlg(context: Context, listener: BaseDialog.IConfirmListener? = null) {
        val msg = context.getString(R.string.join_vip_hint)
        val dlg = ConfirmDialog(context, "提示", msg, "申请入会",
                "以后再说", false)
        dlg.setListener(object : BaseDialog.IConfirmListener{
            override  fun onDlgConfirm(dialog: BaseDialog) {
                // Confirming always opens GouMainQuanYiActivity, then tells the caller's listener.
                context.startActivity(Intent(context, GouMainQuanYiActivity::class.java))
                listener?.onDlgConfirm(dialog)
            }

        })
        dlg.setTextGravity(Gravity.CENTER)
        dlg.show()
    }
}
