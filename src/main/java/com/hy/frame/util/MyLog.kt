/*
 * Logs error and debug messages tagged with the calling class's simple name.
 */
package com.hy.frame.util

import android.util.Log

object MyLog {
    fun e(cls: Class<*>, msg: String) {
        Log.e(cls.simpleName, msg)
    }

    fun d(cls: Class<*>, msg: String) {
        Log.d(cls.simpleName, msg)
    }
}
