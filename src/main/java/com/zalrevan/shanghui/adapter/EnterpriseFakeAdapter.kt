/*
 * Shows EnterpriseInfo items in one of two row layouts, chosen by time. getCurViewType parses each
 * item's join_time and compares it with the current clock. createView inflates the layout and
 * holder that match the type, and bindViewData fills whichever holder it receives. The shared
 * dateTimeFormatter fixes the text format join_time must have. The type depends on the device
 * clock, so the same item can switch layouts between binds.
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

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class EnterpriseFakeAdapter(
        context: Context,
        datas: MutableList<EnterpriseInfo>?,
        listener: IAdapterListener<in EnterpriseInfo>?) : BaseRecyclerAdapter<EnterpriseInfo>(context, datas, listener) {
    /**
     * join_time must match this pattern exactly, for example 2030-01-05 09:30:00; other text makes
     * DateTime.parse throw.
     */
    val dateTimeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
    override fun createView(parent: ViewGroup, viewType: Int): BaseHolder {
        // Any view type other than TYPE_ITEM, TYPE_ITEM_JOING included, gets the second layout and
        // ItemHolder2.
        if (viewType == BaseRecyclerAdapter.TYPE_ITEM) {
            var view: View = this.inflate(R.layout.item_salon)
            return ItemHolder(view)
        } else {
            var view: View = this.inflate(R.layout.item_shangyou_zixun)
            return ItemHolder2(view)
        }
    }

    override fun bindViewData(holder: BaseHolder, position: Int) {
        var info = getItem(position)
        // Branching on the holder's class rather than on viewType keeps each binding in step with
        // the holder createView actually built.
        if (holder is ItemHolder) {
            Glide.with(context).load(info.main_img).into(holder.imgLogo)
            holder.txtTitle.text = info.title
            holder.txtAddress.text = info.city
            holder.txtType.text = info.typeName
            holder.txtDate.text = info.end_time
        }
        if (holder is ItemHolder2) {
            Glide.with(context).load(info.main_img).into(holder.ivCover)
            holder.tvTitle.text = info.title
            holder.tvSubTitle.text = info.title
            holder.txtEndTime.text = info.end_time
            // The join count is always set to the constant 0; no field of info is read for it.
            holder.txtJoinCout.text = "0"
            holder.txtDate.text = info.end_time
        }
    }

    inner class ItemHolder(v: View) : BaseClickHolder(v, true) {
        val txtTitle: TextView = findViewById<TextView>(R.id.salon_i_txtTitle)!!
        val imgLogo: ImageView = findViewById<ImageView>(R.id.salon_i_imgLogo)!!
        val txtAddress: TextView = findViewById<TextView>(R.id.salon_i_txtAddress)!!
        val txtType: TextView = findViewById<TextView>(R.id.salon_i_txtType)!!
        val txtDate: TextView = findViewById<TextView>(R.id.salon_i_txtDate)!!
    }

    inner class ItemHolder2(v: View) : BaseClickHolder(v, true) {
        val ivCover: ImageView = findViewById<ImageView>(R.id.iv_cover)!!
        val tvTitle: TextView = findViewById<TextView>(R.id.tv_title)!!
        val tvSubTitle: TextView = findViewById<TextView>(R.id.tv_sub_title)!!
        val txtEndTime: TextView = findViewById<TextView>(R.id.txt_endtime)!!
        val txtType: TextView = findViewById<TextView>(R.id.txt_type)!!
        val txtJoinCout: TextView = findViewById<TextView>(R.id.txt_join_count)!!
        val txtDate: TextView = findViewById<TextView>(R.id.txt_date)!!


    }

    override fun getCurViewType(position: Int): Int {
        //计算是否表示邀请立即参加/立即参加/
        val info = datas!!.get(position)
        var join_time = info.join_time
        // Example: a join_time of 2030-01-05 09:30:00 lies after now, so isAfterNow is true and
        // the row uses ItemHolder2. A join_time in the past gives TYPE_ITEM and the salon layout.
        val isAfterNow = DateTime.parse(join_time, dateTimeFormatter).isAfterNow
        if (isAfterNow) {
            return BaseRecyclerAdapter.TYPE_ITEM_JOING
        } else {
            return BaseRecyclerAdapter.TYPE_ITEM
        }
    }
}
