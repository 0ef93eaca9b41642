/*
 * Fills list rows with EnterpriseInfo data. createView inflates item_salon for every view type and
 * wraps it in an ItemHolder, which looks up its five child views once. bindViewData then writes
 * the item at a position into those cached views.
 */
package com.zalrevan.shanghui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hy.frame.adapter.BaseHolder
import com.hy.frame.adapter.BaseRecyclerAdapter
import com.hy.frame.adapter.IAdapterListener
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.bean.EnterpriseInfo

class EnterpriseAdapter(
        context: Context,
        datas: MutableList<EnterpriseInfo>?,
        listener: IAdapterListener<in EnterpriseInfo>?
)
    : BaseRecyclerAdapter<EnterpriseInfo>(context, datas, listener) {
    override fun createView(parent: ViewGroup, viewType: Int): BaseHolder {
        var view: View = this.inflate(R.layout.item_salon)
        return ItemHolder(view)
    }

    override fun bindViewData(holder: BaseHolder, position: Int) {
        var info = getItem(position)
        // The cast holds only because createView returns nothing but ItemHolder; any other holder
        // type would throw ClassCastException.
        var itemHolder: ItemHolder = holder as ItemHolder
        Glide.with(context).load(info.main_img).into(itemHolder.imgLogo)
        itemHolder.txtTitle.text = info.title
        itemHolder.txtAddress.text = info.city
        itemHolder.txtType.text = info.typeName
        itemHolder.txtDate.text = info.date
    }

    inner class ItemHolder(v: View) : BaseClickHolder(v, true) {
        /**
         * Each !! throws while the holder is being built if item_salon lacks that id.
         */
        val txtTitle: TextView = findViewById<TextView>(R.id.salon_i_txtTitle)!!
        val imgLogo: ImageView = findViewById<ImageView>(R.id.salon_i_imgLogo)!!
        val txtAddress: TextView = findViewById<TextView>(R.id.salon_i_txtAddress)!!
        val txtType: TextView = findViewById<TextView>(R.id.salon_i_txtType)!!
        val txtDate: TextView = findViewById<TextView>(R.id.salon_i_txtDate)!!
    }
}
