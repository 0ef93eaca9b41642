package com.hy.frame.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Hands a driving route to a map app.
 */
object PageUtil {
    /**
     * Baidu Maps' route to lat,lng (BD09) named title; false when Baidu Maps is not there.
     */
    fun toBaiduNavi(context: Context, lat: String, lng: String, title: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:$lat,$lng|name:"
                + Uri.encode(title) + "&coord_type=bd09ll&mode=driving"))
        if (intent.resolveActivity(context.packageManager) == null) return false
        context.startActivity(intent)
        return true
    }

    /**
     * Amap's navigation to lat,lng (GCJ-02) named title, started on behalf of appName.
     */
    fun toAmapNavi(context: Context, appName: String, lat: String, lng: String, title: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=" + Uri.encode(appName)
                + "&poiname=" + Uri.encode(title) + "&lat=$lat&lon=$lng&dev=0&style=2"))
        intent.setPackage("com.autonavi.minimap")
        context.startActivity(intent)
    }
}
