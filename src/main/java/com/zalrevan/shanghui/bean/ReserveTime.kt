/*
 * A list of reservation time strings together with a status code.
 */
package com.zalrevan.shanghui.bean

class ReserveTime {
    var reserve_time: List<String>? = null
    var status: Int = 0
}
