/*
 * Serves a list of prebuilt Views as ViewPager pages. Each page's key object is the View itself,
 * so instantiateItem attaches and returns it, and isViewFromObject compares by identity.
 */
package com.zalrevan.shanghui.adapter

import android.os.Parcelable
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class ViewPagerAdapter : PagerAdapter {

    private var views: List<out View>? = null

    constructor(views: List<View>?) : super() {
        this.views = views
    }

    override fun getCount(): Int {
        return if (views == null) 0 else views!!.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A View can have only one parent, so destroyItem must remove it before it is added again.
        container.addView(views!![position])
        return views!![position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /** Every page is rebuilt after refresh, so no old view stays in the pager. */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun isViewFromObject(v: View, obj: Any): Boolean {
        return v === obj
    }

    /**
     * Returning null means no pager state is saved.
     */
    override fun saveState(): Parcelable? {
        return null
    }

    fun refresh(views: MutableList<out View>?) {
        this.views = views
        notifyDataSetChanged()
    }

}
