/*
 * Shows a swipeable series of full-screen guide images and leaves for the login screen when the
 * user is done. onCreate sets the layout. initView then wires the pager and the close text, and
 * initData builds one ImageView per DATA_GUIDE entry and hands the list to ViewPagerAdapter. The
 * close text and the last image share one click handler. It starts LoginActivity and finishes this
 * activity, so back does not return to the guide.
 */
package com.zalrevan.shanghui.other

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.adapter.ViewPagerAdapter
import com.zalrevan.shanghui.common.MyBaseActivity
import com.zalrevan.shanghui.wo.LoginActivity
import com.melritor.tioappshell.PageUtils

/** @desc 引导页 */
class GuideActivity : MyBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Array order is page order, and the last entry is the only image that initData makes
         * clickable.
         */
        private val DATA_GUIDE = arrayOf(R.mipmap.guide01, R.mipmap.guide02, R.mipmap.guide03, R.mipmap.guide04)

        fun buildIntent(context: Context): Intent {
            val intent = Intent()
            intent.setClass(context, GuideActivity::class.java)
            return intent
        }
    }

    private var vPager: ViewPager? = null
    private var adapter: ViewPagerAdapter? = null
    private var views: MutableList<View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_guide)
        initView()
        initData()
    }

    private fun initView() {
        vPager = findViewById<ViewPager>(R.id.guide_vPager)
        findViewById<View>(R.id.guide_txtClose)!!.setOnClickListener(this)
    }

    private fun initData() {
        views = ArrayList()
        for (item in DATA_GUIDE) {
            val img = ImageView(this)
            img.setImageResource(item)
            img.scaleType = ImageView.ScaleType.FIT_XY
            // MATCH_PARENT for both width and height, so with FIT_XY each image fills the page
            // and may stretch.
            img.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Only the final page responds to a tap, which gives a second way out besides the
            // close text.
            if (item == R.mipmap.guide04) img.setOnClickListener(this)
            views?.add(img)
        }
        adapter = ViewPagerAdapter(views)
        vPager?.adapter = adapter
    }

    override fun onClick(v: View) {
        PageUtils.startActivity(LoginActivity::class.java, null)
        finish()
    }

}
