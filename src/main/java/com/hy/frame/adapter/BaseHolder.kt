/*
 * Row holder whose findViewById searches only its own item view, typed at the call.
 */
package com.hy.frame.adapter

import android.support.annotation.IdRes
import android.support.v7.widget.RecyclerView
import android.view.View

open class BaseHolder(v: View) : RecyclerView.ViewHolder(v) {
    fun <T : View> findViewById(@IdRes id: Int): T? = itemView.findViewById(id)
}
