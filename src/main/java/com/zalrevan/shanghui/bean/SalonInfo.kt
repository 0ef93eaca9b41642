/*
 * Holds one salon record as plain mutable fields and derives a display date range from its begin
 * and end times.
 */
package com.zalrevan.shanghui.bean

class SalonInfo {
    var pk_id: Int = 0
    var salon_type: Int = 0
    var salon_name: String? = null
    var main_img: String? = null
    var begin_time: String? = null
    var end_time: String? = null
    var over_time: String? = null
    var province: String? = null
    var city: String? = null
    var address: String? = null
    var content: String? = null
    var content_img: String? = null
    var price: String? = null
    var people_num: Int = 0
    var status: Int = 0
    // 类型名
    var typeName: String? = null
    var type_name: String? = null
    var look_num: Int = 0
    var brief: String? = null
    var outType: Int = 0
    var create_time: String? = null

    /**
     * Returns an empty string rather than null when begin_time is missing. Otherwise it gives the
     * first ten characters of begin_time, then " - " and the first ten of end_time when end_time
     * is present. Shorter times make subSequence throw.
     */
    val date: String?
        get() {
            val sb = StringBuilder()
            if (!begin_time.isNullOrEmpty()) {
                sb.append(begin_time?.subSequence(0, 10))
                if (!end_time.isNullOrEmpty()) {
                    sb.append(" - ")
                    sb.append(end_time?.subSequence(0, 10))
                }
            }
            return sb.toString()
        }
}
