package com.hy.frame.util

import android.content.Context
import android.widget.Toast

object MyToast {
    /**
     * A short toast; nothing for an empty message.
     */
    fun show(context: Context, msg: String?) {
        if (msg.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
