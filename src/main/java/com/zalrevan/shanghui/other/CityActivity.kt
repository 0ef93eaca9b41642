/*
 * Shows a fixed list of cities in a RecyclerView and hands the chosen name back to the caller as
 * an activity result. Callers build the launch intent with buildIntent. Its two flags decide
 * whether "全部" is put first in the list and whether a header row shows the current located city.
 * Tapping a row, or a header that already holds a city, finishes with RESULT_OK and the name under
 * ARG_CITY. Tapping an empty header first asks for fine location permission if needed, then
 * registers a LocationUtil callback that writes the city into the header TextView, which initData,
 * the click handler and that callback all share.
 */
package com.zalrevan.shanghui.other

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.location.BDLocation
import com.hy.frame.adapter.BaseHolder
import com.hy.frame.adapter.BaseRecyclerAdapter
import com.hy.frame.adapter.IAdapterListener
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.bean.CityInfo
import com.zalrevan.shanghui.common.BaseActivity
import com.melritor.tioappshell.LocationUtil
import com.melritor.tioappshell.PopTipUtils

class CityActivity : BaseActivity(), IAdapterListener<CityInfo> {

    private var rcyList: RecyclerView? = null
    private var datas: MutableList<CityInfo>? = null
    private var adapter: CityAdapter? = null
    //是否显示【当前定位城市】部分
    private var showLocation: Boolean = false
    //是否支持选择"全部"
    private var showAll: Boolean = false

    /** Layout资源布局部分 */
    override fun getLayoutId(): Int {
        return R.layout.v_recycler
    }

    override fun initView() {
        title = "选择城市"
        headerLeft.setOnClickListener(this)
        rcyList = findViewById(R.id.recycler_rcyList)
    }

    override fun initData() {
        // Both flags fall back to false when there is no bundle or the key is absent, giving a
        // plain list with no header.
        showLocation = bundle?.getBoolean(ARG_LOCATION) ?: false
        showAll = bundle?.getBoolean(ARG_ALL) ?: false
        datas = ArrayList()

        // Splitting on commas turns each name into one CityInfo: 24 cities, or 25 entries with
        // "全部" first when showAll is set. The last name has no trailing comma, so no empty entry
        // is produced.
        var cities = "" +
                "${if (showAll) "全部," else ""}" +
                "成都市," +
                "绵阳市," +
                "德阳市," +
                "达州市," +
                "广元市," +
                "雅安市," +
                "宜宾市," +
                "乐山市," +
                "南充市," +
                "巴中市," +
                "泸州市," +
                "资阳市," +
                "攀枝花市," +
                "眉山市," +
                "广安市," +
                "内江市," +
                "遂宁市," +
                "自贡市," +
                "昆明市," +
                "重庆市," +
                "贵阳市," +
                "甘孜藏族自治州," +
                "阿坝藏族羌族自治州," +
                "凉山彝族自治州"
        cities.split(",").forEach {
            datas?.add(CityInfo(it))
        }
        adapter = CityAdapter(this, datas, this)
        if (showLocation) {
            val headerView = View.inflate(curContext, R.layout.item_city_header, null)
            // txtLocation is only assigned here, so it stays null when showLocation is false and
            // no header exists to be tapped.
            txtLocation = setOnClickListener(R.id.city_i_txtLocation, headerView) as TextView?
            adapter?.addHeaderView(headerView)
            // 已有定位结果时直接显示当前城市
            if (LocationUtil.getInstance().isGettedCurrLocation) {
                // With no earlier fix the header text stays empty, so the first tap on it starts
                // locating instead of returning a city.
                txtLocation?.text = LocationUtil.getInstance().currentLocaiton.city
            }
        }

        rcyList?.adapter = adapter
    }

    private var txtLocation: TextView? = null

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.city_i_txtLocation -> {
                // Empty text means no city is known yet, so the tap locates; otherwise the shown
                // city is returned as the result.
                if (TextUtils.isEmpty(txtLocation!!.text))
                    getLocate()
                else
                    finishResult(txtLocation!!.text.toString())
            }

            else -> {
            }
        }
    }

    /**
     * Any click inside a row returns that row's name, so choosing "全部" returns the literal text
     * "全部".
     */
    override fun onViewClick(v: View, item: CityInfo, position: Int) {
        when (v.id) {
            else -> {
                finishResult(item.name);
            }

        }
    }

    /**
     * The caller reads the chosen name from the ARG_CITY extra when the result code is RESULT_OK.
     */
    private fun finishResult(city: String) {
        val intent = Intent()
        intent.putExtra(ARG_CITY, city)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
//***********定位部分********************

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permission is checked again rather than reading grantResults, and a granted
        // permission restarts getLocate.
        if (requestCode == REQUEST_PERMISSION_LOCATION) {

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                getLocate()
            } else
                PopTipUtils.showToast("您没有定位权限，请去权限中心开启")
        }
    }

    private fun getLocate() {
        // Without permission, getLocate asks for it and returns; it runs again from
        // onRequestPermissionsResult once the permission is granted.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_PERMISSION_LOCATION)
            return
        }

        LocationUtil.getInstance().addOnLocationUpdated(object : LocationUtil.OnLocationUpdated {
            override fun onLocationUpdated(bdLocation: BDLocation?) {
                // The header is updated through runOnUiThread, so the view is touched on the main
                // thread whichever thread delivers the callback.
                runOnUiThread {
                    // Clearing first means a fix with a null location, address or city leaves the
                    // header empty, so the next tap tries again.
                    txtLocation?.text = null
                    if (bdLocation == null || bdLocation.address == null ||bdLocation.city == null) return@runOnUiThread;
                    txtLocation?.text =bdLocation.city
                }
            }
        })
        // The callback is registered before locate is called.
        LocationUtil.getInstance().locate()
    }
    /** 内部类部分 */
    class CityAdapter(
            context: Context, datas: MutableList<CityInfo>?, listener: IAdapterListener<CityInfo>
    )
        : BaseRecyclerAdapter<CityInfo>(context, datas, listener) {

        override fun createView(parent: ViewGroup, viewType: Int): BaseHolder {
            return ItemHolder(inflate(R.layout.item_city))
        }

        override fun bindViewData(holder: BaseHolder, position: Int) {
            val item = getItem(position)
            (holder as ItemHolder).txtTitle.text = item.name
        }

        inner class ItemHolder(v: View) : BaseClickHolder(v) {
            val txtTitle: TextView = setOnClickListener(R.id.city_i_txtTitle)!! as TextView

        }

    }

    /** 静态资源部分 */
    companion object {
        private const val BUNDLE = "TAG_BUNDLE"
        const val ARG_CITY = "arg_city"
        private const val ARG_ALL = "arg_all"
        private const val ARG_LOCATION = "arg_location"
        /**
         * This request code links getLocate's permission request to onRequestPermissionsResult.
         */
        private const val REQUEST_PERMISSION_LOCATION = 56

        /** 参数Bundle设置 */
        fun newArguments(showLocation: Boolean, showAll: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean(ARG_LOCATION, showLocation)
            bundle.putBoolean(ARG_ALL, showAll)
            return bundle
        }

        /** Activity跳转Intent构造方法 */
        fun buildIntent(context: Context, showLocation: Boolean = false, showAll: Boolean = false): Intent {
            val intent = Intent()
            intent.setClass(context, CityActivity::class.java)
            intent.putExtra(BUNDLE, newArguments(showLocation, showAll))
            return intent
        }
    }
}
