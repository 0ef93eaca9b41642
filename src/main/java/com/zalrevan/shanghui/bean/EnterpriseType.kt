/*
 * One enterprise type entry: id, name, status and creation time.
 */
package com.zalrevan.shanghui.bean

class EnterpriseType {
    var pk_id: Int = 0
    var enterprise_name: String? = null
    var status: String? = null
    var create_time: String? = null
}
