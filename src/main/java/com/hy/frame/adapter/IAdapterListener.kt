package com.hy.frame.adapter

import android.view.View

/**
 * A click in a list row: the view clicked, the row's item and its position in the data.
 */
interface IAdapterListener<T> {
    fun onViewClick(v: View, item: T, position: Int)
}
