/*
 * One page of salon type entries with current and total page counters.
 */
package com.zalrevan.shanghui.bean

class SalonPage {
    var totalPage: Int = 0
    var curPage: Int = 0
    var salon_type: List<SalonType>? = null
}
