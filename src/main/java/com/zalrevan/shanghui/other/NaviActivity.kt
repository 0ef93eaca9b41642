/*
 * Shows a destination on a Baidu map, marks the device's current position and reports the
 * distance, then hands the destination to an installed navigation app. Callers launch it with
 * buildIntent, which nests the title and coordinates in one bundle that initData reads back
 * through the base class's bundle. initData sets the title, starts location through getLocate and
 * drops the end marker. Each location fix is posted to the UI thread, where it updates the address
 * text, the my-location layer, the start marker and the distance. The activity's lifecycle calls
 * are forwarded to the MapView held in vMap.
 */
package com.zalrevan.shanghui.other

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRoutePlanOption
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.baidu.mapapi.utils.DistanceUtil
import com.baidu.mapsdkplatform.comapi.util.CoordTrans
import com.hy.frame.adapter.IAdapterListener
import com.hy.frame.app.BaseDialog
import com.hy.frame.util.HyUtil
import com.hy.frame.util.PageUtil
import com.zalrevan.shanghui.R
import com.zalrevan.shanghui.bean.CityInfo
import com.zalrevan.shanghui.common.BaseActivity
import com.zalrevan.shanghui.dialog.ConfirmDialog
import com.melritor.tioappshell.LocationUtil
import com.melritor.tioappshell.PopTipUtils

/**
 * Also acts as an adapter listener for CityInfo items; an item click finishes the activity with
 * the item's name as its result.
 */
class NaviActivity : BaseActivity(), IAdapterListener<CityInfo> {

    companion object {
        private val BUNDLE = "TAG_BUNDLE"
        private val ARG_TITLE = "arg_title"
        private val ARG_LAT = "arg_lat"
        private val ARG_LNG = "arg_lng"

        const val ARG_CITY = "arg_city"

        /**
         * The keys are private, so only this class can read the bundle back.
         */
        fun newArguments(title: String, lat: Double, lng: Double): Bundle {
            val args = Bundle()
            args.putString(ARG_TITLE, title)
            args.putDouble(ARG_LAT, lat)
            args.putDouble(ARG_LNG, lng)
            return args
        }
        /**
         * The arguments travel as one nested Bundle under the BUNDLE extra, not as flat extras, so
         * the reading side must unwrap that bundle.
         */
        fun buildIntent(context: Context, title: String, lat: Double, lng: Double): Intent {
            val intent = Intent()
            intent.setClass(context, NaviActivity::class.java)
            intent.putExtra(BUNDLE, newArguments(title,  lat, lng))
            return intent
        }
    }

    private var vMap : MapView?=null
    var txtLocation : TextView?=null
    private var txtDistance : TextView?=null
    private var strTitle : String? =null
    /**
     * Both stay 0.0 when no bundle is present, which places the end marker at 0,0.
     */
    private var lat = 0.0
    private var lng = 0.0
    private var bMap : BaiduMap? =null

    override fun getLayoutId(): Int {
        return R.layout.v_navi
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // vMap is assigned in initView, so this call is skipped by ?. when that has not run yet.
        vMap?.onCreate(curContext,savedInstanceState)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        vMap?.onSaveInstanceState(outState)
    }

    override fun initView() {
        setTitle("导航")
        headerLeft.setOnClickListener(this)

        vMap = findViewById(R.id.navi_vMap)
        txtLocation  = findViewById(R.id.navi_txtLocation)
        txtDistance  = findViewById(R.id.navi_txtDistance)

        setOnClickListener(R.id.navi_btnNavi)
    }

    override fun initData() {

        strTitle = bundle?.getString(ARG_TITLE)
        strTitle?.let {
            setTitle(it)
        }

        // getDouble already returns 0.0 for a missing key; the elvis only covers a null bundle.
        lat = bundle?.getDouble(ARG_LAT) ?: 0.0
        lng = bundle?.getDouble(ARG_LNG) ?: 0.0

        // When vMap is null, bMap stays null and every later marker and location call on it does
        // nothing.
        bMap = vMap?.map

        // The location result arrives later through a callback, so the end marker below is placed
        // before the start marker.
        getLocate()

        addMarker(LatLng(lat,lng),R.mipmap.ic_location_end)

    }

    /**
     * Each call adds a new overlay and none is ever removed, so repeated location fixes stack
     * further start markers.
     */
    private fun addMarker(point:LatLng,drawId:Int){
        val bitmap = BitmapDescriptorFactory.fromResource(drawId)
        val option = MarkerOptions().position(point).icon(bitmap)
        bMap?.addOverlay(option)
    }

    override fun onViewClick(v: View) {

        when(v.id){
            R.id.navi_btnNavi->{ //导航

                // Without a title, the click does nothing.
                val title = strTitle ?: return

                //百度导航
                if(PageUtil.toBaiduNavi(curContext,lat.toString(),lng.toString(),title)) return

                // Baidu navigation above gets the raw coordinates and stops here if it reports
                // success. Only the Amap path uses this GCJ-converted point.
                val nlatlng = CoordTrans.baiduToGcj(LatLng(lat, lng))

                //高德地图
                if(HyUtil.checkPackage(curContext,"com.autonavi.minimap")){
                    // Shown only when the Amap package is installed; confirming opens Amap
                    // navigation with the converted point and the app name.
                    val dlg = ConfirmDialog(this,"提示","您的手机上未安装百度地图，高德导航可能出现误差","继续导航","取消")
                    dlg.setListener(object : BaseDialog.IConfirmListener{
                        override fun onDlgConfirm(dialog: BaseDialog) {
                            PageUtil.toAmapNavi(curContext,
                                    getString(R.string.app_name),
                                    nlatlng.latitude.toString(),
                                    nlatlng.longitude.toString(),
                                    strTitle!!)
                        }
                    })
                    dlg.show()
                    return
                }

                // Reached when neither app handled the request; its confirm action is empty, so
                // the dialog is only a notice.
                val dlg = ConfirmDialog(this,"提示","您的手机上未安装百度或高德地图，导航失败","确定","取消",true)
                dlg.setListener(object : BaseDialog.IConfirmListener{
                    override fun onDlgConfirm(dialog: BaseDialog) {
                    }
                })
                dlg.show()
            }
        }

    }

    override fun onViewClick(v: View, item: CityInfo, position: Int) {
        finishResult(item.name)
    }

    /**
     * The city goes back under ARG_CITY with RESULT_OK, and the activity then closes.
     */
    private fun finishResult(city: String?){
        val intent = Intent()
        intent.putExtra(ARG_CITY,city)
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    /**
     * This request code links the request in getLocate to the callback below.
     */
    private val REQUEST_PERMISSION_LOCATION = 56
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode){
            REQUEST_PERMISSION_LOCATION->{
                //定位权限回调
                if(ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED){
                    getLocate()
                }else {
                    PopTipUtils.showToast("您没有定位权限，请去权限中心开启")
                }
            }
        }
    }

    private fun getLocate(){

        // Without fine location permission, the code only requests it and returns; locating
        // resumes from onRequestPermissionsResult.
        if(ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            //定位权限
            ActivityCompat.requestPermissions(this,arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),REQUEST_PERMISSION_LOCATION)
            return
        }

        // Every call registers another listener, and nothing in this class removes it.
        LocationUtil.getInstance().addOnLocationUpdated(object : LocationUtil.OnLocationUpdated{
            override fun onLocationUpdated(bdLocation: BDLocation?) {
                this@NaviActivity.runOnUiThread {

                    // The text is cleared before validation, so a fix with no address leaves the
                    // field blank rather than stale.
                    txtLocation?.text = null

                    // A fix needs both address and city to be present, although only addrStr is
                    // displayed.
                    if(bdLocation==null|| bdLocation.address==null || bdLocation.city==null){
                        return@runOnUiThread
                    }

                    txtLocation?.text = bdLocation.addrStr

                    showCurLocation(bdLocation)
                    showDistance(bdLocation)


                }
            }
        })
        LocationUtil.getInstance().locate()
    }

    @SuppressLint("SetTextI18n")
    fun showDistance(location:BDLocation){
        // Straight-line distance, truncated to whole metres. For 12345 m, integer division gives
        // 1234, and 1234.0/100 shows 12.34 km.
        val dis = DistanceUtil.getDistance(LatLng(lat,lng), LatLng(location.latitude, location.longitude)).toInt()
        if(dis>=1000){
            txtDistance?.text = "距离：${((dis/10)*1.0f/100)} km"
        }else{
            txtDistance?.text = "距离：$dis m"
        }
    }

    fun showCurLocation(location:BDLocation){
        // 开启定位图层
        bMap?.setMyLocationEnabled(true)
        // 构造定位数据
        val locData = MyLocationData.Builder().accuracy(location.radius)
                .direction(location.direction).latitude(location.latitude)
                .longitude(location.longitude).build()
        // 设置定位数据
        bMap?.setMyLocationData(locData)

        // FOLLOWING keeps the map centred on each new location fix.
        val mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING
        // 设置定位图层的配置（定位模式，是否允许方向信息，用户自定义定位图标）
        val config = MyLocationConfiguration(mCurrentMode,
                true, null)
        bMap?.setMyLocationConfiguration(config)

        addMarker(LatLng(location.latitude,location.longitude),R.mipmap.ic_location_start)

    }

    private var mSearch: RoutePlanSearch?=null
    /**
     * Plans a driving route between the stored destination (start node) and the given location
     * (end node), then draws it and shows its length. Each call creates a new RoutePlanSearch, and
     * onDestroy releases only the last one.
     */
    private fun routePlan(location: BDLocation){
        // 创建路线规划检索实例
        mSearch = RoutePlanSearch.newInstance()
        // 设置路线规划监听
        mSearch?.setOnGetRoutePlanResultListener(object : OnGetRoutePlanResultListener{
            override fun onGetIndoorRouteResult(result: IndoorRouteResult?) {
            }
            override fun onGetTransitRouteResult(result: TransitRouteResult?) {
            }
            @SuppressLint("SetTextI18n")
            override fun onGetDrivingRouteResult(result: DrivingRouteResult?) {

                // A null or empty result replaces the distance text with a failure message.
                if(result==null || result.routeLines==null || result.routeLines.isEmpty()){
                    txtDistance?.text = "路径规划失败"
                    return
                }

                val overlays = ArrayList<OverlayOptions>()
                // Only the first proposed route is drawn.
                val line = result.routeLines[0]

                if(line.allStep!=null){

                    val polyline = PolylineOptions().width(5).colorsValues(arrayListOf(-0x999901,Color.BLUE))

                    val list = ArrayList<LatLng>()
                    // The wayPoints of all steps are joined into one polyline, so the route draws
                    // as a single continuous line.
                    for(step in line.allStep){
                        val points = step.wayPoints
                        list.addAll(points)
                    }
                    polyline.points(list)
                    overlays.add(polyline)
                }

                bMap?.addOverlays(overlays)

                // Uses the same truncation as showDistance: 1520 m becomes 152/100, shown as 1.52
                // km.
                if(line.distance>=1000){
                    txtDistance?.text = "距离：${((line.distance/10)*1.0f/100)} km"
                }else{
                    txtDistance?.text = "距离：${line.distance} m"
                }

            }
            override fun onGetWalkingRouteResult(result: WalkingRouteResult?) {
            }
            override fun onGetMassTransitRouteResult(result: MassTransitRouteResult?) {
            }
            override fun onGetBikingRouteResult(result: BikingRouteResult?) {
            }
        })
        // 设置起终点信息
        val startNode = PlanNode.withLocation(LatLng(lat,lng))
        val endNode = PlanNode.withLocation(LatLng(location.latitude,location.longitude))
        mSearch?.drivingSearch(DrivingRoutePlanOption().from(startNode).to(endNode))
    }


    override fun onDestroy() {
        super.onDestroy()
        // The route search is released before the map view is destroyed.
        mSearch?.destroy()

        vMap?.onDestroy()

    }
    override fun onResume() {
        super.onResume()
        vMap?.onResume()
    }
    override fun onPause() {
        super.onPause()
        vMap?.onPause()
    }
}
