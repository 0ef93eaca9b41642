/*
 * Hosts a picker screen with date and month labels above a ViewPager. initView wires the header
 * buttons to this activity's click handler and looks up those views, while initData and
 * onViewClick do nothing. finishResult sends a city back to the caller under ARG_CITY with
 * RESULT_OK and closes the screen. buildIntent packs a showLocation flag into a nested Bundle.
 */
package com.zalrevan.shanghui.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.common.BaseActivity
import com.zalrevan.shanghui.common.BaseFragment

class CarDatePickerActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.v_car_date_picker

    private var txtDate: TextView? = null
    private var txtMonth: TextView? = null
    private var vPager: ViewPager? = null

    private var fragments: MutableList<BaseFragment>? = null

    override fun initView() {
        headerLeft.setOnClickListener(this)
        headerRight.setOnClickListener(this)

        txtDate     = findViewById(R.id.car_date_picker_txtDate)
        txtMonth    = findViewById(R.id.car_date_picker_txtMonth)
        vPager      = findViewById(R.id.car_date_picker_vPager)
    }

    override fun initData() {
    }

    override fun onViewClick(v: View) {
    }

    /**
     * Only a caller that started this screen for a result receives the intent; city may be null,
     * in which case the ARG_CITY extra holds null.
     */
    private fun finishResult(city: String?) {
        val intent = Intent()
        intent.putExtra(ARG_CITY, city)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        /**
         * Public so the calling screen can read the returned city with the same key.
         */
        const val ARG_CITY = "arg_city"

        private const val REQUEST_PERMISSION_LOCATION = 56

        private const val ARG_DATA = "ARG_DATA"
        private const val BUNDLE = "TAG_BUNDLE"
        fun newArguments(showLocation: Boolean): Bundle {
            val args = Bundle()
            args.putBoolean(ARG_DATA, showLocation)
            return args
        }

        /**
         * showLocation defaults to false and is stored as a boolean under ARG_DATA inside the
         * Bundle that sits under BUNDLE.
         */
        fun buildIntent(context: Context, showLocation: Boolean = false): Intent {
            return Intent().apply {
                setClass(context, CarDatePickerActivity::class.java)
                putExtra(BUNDLE, newArguments(showLocation))
            }
        }
    }
}
