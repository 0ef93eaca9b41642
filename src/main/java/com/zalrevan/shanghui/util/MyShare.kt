/*
 * Wraps one private SharedPreferences file, named by shareName or by the default name, with typed
 * getters and setters. Each write opens its own editor and commits at once, returning whether the
 * write reached storage. The companion keeps one shared instance for the default file, created on
 * first use.
 */
package com.zalrevan.shanghui.util

import android.content.Context
import android.content.SharedPreferences

open class MyShare @JvmOverloads constructor(context: Context, shareName: String = MyShare.SHARE_DEFAULT) {

    private val share: SharedPreferences

    init {
        this.share = getShared(context, shareName)
    }

    private fun getShared(context: Context, shareName: String): SharedPreferences {
        // The file is looked up through the application context, so instances built from different
        // Activities reach the same file.
        return context.getApplicationContext().getSharedPreferences(shareName, Context.MODE_PRIVATE)
    }


    fun getString(key: String): String? {
        return share.getString(key, null)
    }

    /**
     * A missing key reads as 0 here, so a stored 0 and an absent key look the same. The same holds
     * for the other numeric getters and for getBoolean with false. Use contains to tell these
     * cases apart.
     */
    fun getInt(key: String): Int {
        return share.getInt(key, 0)
    }

    fun getLong(key: String): Long {
        return share.getLong(key, 0)
    }

    fun getFloat(key: String): Float {
        return share.getFloat(key, 0f)
    }

    fun getBoolean(key: String): Boolean {
        return share.getBoolean(key, false)
    }

    fun contains(key: String): Boolean {
        return share.contains(key)
    }

    fun putString(key: String, value: String?): Boolean {
        return share.edit().putString(key, value).commit()
    }

    fun putInt(key: String, value: Int): Boolean {
        return share.edit().putInt(key, value).commit()
    }

    fun putLong(key: String, value: Long): Boolean {
        return share.edit().putLong(key, value).commit()
    }

    fun putFloat(key: String, value: Float): Boolean {
        return share.edit().putFloat(key, value).commit()
    }

    fun putBoolean(key: String, value: Boolean): Boolean {
        return share.edit().putBoolean(key, value).commit()
    }

    fun remove(key: String): Boolean {
        return share.edit().remove(key).commit()
    }

    fun clear(): Boolean {
        return share.edit().clear().commit()
    }


    companion object {
        val SHARE_DEFAULT = "SHARE_DEFAULT"
        private var instance: MyShare? = null


        /**
         * Only the first call creates the instance. Later calls return it and ignore their context
         * argument.
         */
        operator fun get(context: Context): MyShare {
            if (instance == null) {
                instance = MyShare(context, SHARE_DEFAULT)
            }
            return instance!!
        }
    }

}
