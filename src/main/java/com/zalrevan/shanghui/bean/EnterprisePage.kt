/*
 * One page of enterprise type entries with current and total page counters.
 */
package com.zalrevan.shanghui.bean

class EnterprisePage {
    var totalPage: Int = 0
    var curPage: Int = 0
    var enterprise_type_info: List<EnterpriseType>? = null
}
