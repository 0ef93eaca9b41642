/*
 * Feeds a ViewPager from a list of fragments, with tab titles looked up by the same page index; a
 * null list gives no pages.
 */
package com.hy.frame.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * One page per fragment, titled by titles at the same index.
 */
class FragPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>?, private val titles: Array<out String?>)
    : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = fragments!![position]

    override fun getCount(): Int = fragments?.size ?: 0

    /**
     * A title missing because titles is shorter than fragments gives null rather than an error.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles.getOrNull(position)
}
