package com.hy.frame.util

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object HyUtil {
    private var lastClickTime = 0L

    /**
     * True for a click within 500 ms of the one before.
     */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val fast = now - lastClickTime < 500
        lastClickTime = now
        return fast
    }

    fun isNoEmpty(str: String?): Boolean = !str.isNullOrEmpty()

    fun isNoEmpty(list: List<*>?): Boolean = !list.isNullOrEmpty()

    fun isEmpty(list: List<*>?): Boolean = list.isNullOrEmpty()

    /**
     * A mainland mobile number: 11 digits starting 13 to 19.
     */
    fun isMobile(str: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(str)

    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * The time (milliseconds) in pattern, e.g. "yyyy-MM-dd".
     */
    fun getDateTime(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    /**
     * Whether the app pkg is installed.
     */
    fun checkPackage(context: Context, pkg: String): Boolean = try {
        context.packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * The items of a JSON array as cls; null when json is not an array.
     */
    fun <T> getListFromJson(json: JsonElement?, cls: Class<T>): List<T>? {
        if (json == null || !json.isJsonArray) return null
        val gson = Gson()
        return json.asJsonArray.map { gson.fromJson(it, cls) }
    }
}
