/*
 * Pairs fragments and categories by index to feed a FragmentPagerAdapter.
 */
package com.zalrevan.shanghui.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.zalrevan.shanghui.bean.ShangCategory

/**
 * The business-news pager: page i is fragments[i], titled by categories[i].
 */
class ShangAllAdapter(fm: FragmentManager, private val categories: List<ShangCategory>,
                      private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * The page count follows fragments alone, so categories needs at least as many entries for
     * getPageTitle to work on every page.
     */
    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = categories[position].name
}
