/*
 * Holds one enterprise record as plain mutable fields and derives a display date range from
 * begin_time and end_time.
 */
package com.zalrevan.shanghui.bean

class EnterpriseInfo {
    var pk_id: Int = 0
    var enterprise_type: Int = 0
    var main_img: String? = null
    var title: String? = null
    var province: String? = null
    var city: String? = null
    var begin_time: String? = null
    var end_time: String? = null
    var address: String? = null
    var content_img: String? = null
    var join_time: String? = null
    var price: String? = null
    var content: String? = null
    var status: Int = 0

    // 类型名
    var typeName: String? = null

    /**
     * Returns an empty string, never null, when begin_time is null or empty; end_time is added
     * only after a begin_time. Each time used must be at least ten characters long, or subSequence
     * throws.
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
