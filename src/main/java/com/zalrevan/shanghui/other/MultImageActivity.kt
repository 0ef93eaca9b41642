/*
 * Shows the image URLs passed in the intent as swipeable pages. initData builds one ImageView per
 * URL and starts its Glide load. It hands the views to a ViewPagerAdapter and moves to the
 * requested page. A page listener keeps the title in step. buildIntent writes the two extras that
 * initData reads back.
 */
package com.zalrevan.shanghui.other

import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.adapter.ViewPagerAdapter
import com.zalrevan.shanghui.common.BaseActivity
import com.zalrevan.shanghui.util.GlideUtils

/**
 * Full-screen viewer of a list of images, one page each, opening at the given position. The title
 * shows "n/count".
 */
class MultImageActivity : BaseActivity() {

    companion object {
        private const val ARG_IMAGES = "arg_images"
        private const val ARG_POSITION = "arg_position"

        /**
         * Pairs ARG_IMAGES and ARG_POSITION, so a caller that builds its own Intent must use these
         * same keys.
         */
        fun buildIntent(context: Context, images: ArrayList<String>, position: Int): Intent {
            val intent = Intent(context, MultImageActivity::class.java)
            intent.putStringArrayListExtra(ARG_IMAGES, images)
            intent.putExtra(ARG_POSITION, position)
            return intent
        }
    }

    private var vPager: ViewPager? = null

    override fun getLayoutId(): Int {
        return R.layout.v_mult_image
    }

    override fun initView() {
        headerLeft.setOnClickListener(this)
        vPager = findViewById(R.id.multImage_vPager)
    }

    override fun initData() {
        // A missing list gives an empty pager, and the title then reads "1/0".
        val images = intent.getStringArrayListExtra(ARG_IMAGES) ?: ArrayList()
        val views = images.map {
            val img = ImageView(this)
            img.scaleType = ImageView.ScaleType.FIT_CENTER
            GlideUtils.loadImage(this, img, it)
            img
        }
        vPager?.adapter = ViewPagerAdapter(views)
        vPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                title = "${position + 1}/${views.size}"
            }
        })
        // ViewPager calls onPageSelected only when the page changes, so starting at 0 would never
        // fire it; the title is set here as well. With 3 images and position 1 the title is "2/3".
        val position = intent.getIntExtra(ARG_POSITION, 0)
        vPager?.currentItem = position
        title = "${position + 1}/${views.size}"
    }

    override fun onViewClick(v: View) {
    }
}
