package com.hy.frame.adapter

import android.content.Context
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * RecyclerView adapter over datas, with optional header views above the rows. Subclasses build
 * and bind the rows; positions given to them (bindViewData, getItem, getCurViewType) are data
 * positions, headers not counted.
 */
abstract class BaseRecyclerAdapter<T>(val context: Context, var datas: MutableList<T>?,
                                      private val listener: IAdapterListener<in T>?) : RecyclerView.Adapter<BaseHolder>() {
    private val headers = mutableListOf<View>()
    private var recyclerView: RecyclerView? = null

    abstract fun createView(parent: ViewGroup, viewType: Int): BaseHolder

    abstract fun bindViewData(holder: BaseHolder, position: Int)

    /**
     * The type of the row at the data position.
     */
    open fun getCurViewType(position: Int): Int = TYPE_ITEM

    /**
     * A row view with its layout's own size (taken against the list it shows in).
     */
    fun inflate(@LayoutRes layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, recyclerView, false)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun getItem(position: Int): T = datas!![position]

    fun refresh(datas: MutableList<T>?) {
        this.datas = datas
        notifyDataSetChanged()
    }

    fun addHeaderView(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = headers.size + (datas?.size ?: 0)

    override fun getItemViewType(position: Int): Int =
            if (position < headers.size) TYPE_HEADER - position else getCurViewType(position - headers.size)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder =
            if (viewType <= TYPE_HEADER) BaseHolder(headers[TYPE_HEADER - viewType]) else createView(parent, viewType)

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        if (position >= headers.size) bindViewData(holder, position - headers.size)
    }

    /**
     * A row holder whose clicks (the whole row when clickable, and the views given to
     * setOnClickListener) go to the listener with the row's item and data position.
     */
    open inner class BaseClickHolder(v: View, clickable: Boolean = false) : BaseHolder(v), View.OnClickListener {
        init {
            if (clickable) v.setOnClickListener(this)
        }

        fun setOnClickListener(@IdRes id: Int): View? {
            val view = findViewById<View>(id)
            view?.setOnClickListener(this)
            return view
        }

        override fun onClick(v: View) {
            val position = adapterPosition - headers.size
            if (position < 0 || position >= (datas?.size ?: 0)) return
            listener?.onViewClick(v, getItem(position), position)
        }
    }

    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_ITEM_JOING = 1
        private const val TYPE_HEADER = -1000
    }
}
