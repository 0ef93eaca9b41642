/*
 * One salon type entry: id, name, status and creation time.
 */
package com.zalrevan.shanghui.bean

class SalonType {
    var pk_id: Int = 0
    var salon_name: String? = null
    var status: String? = null
    var create_time: String? = null
}
