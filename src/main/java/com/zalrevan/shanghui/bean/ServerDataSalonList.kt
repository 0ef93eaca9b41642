/*
 * Response model pairing a list of SalonInfo in data with a SalonPage in ext.
 */
package com.zalrevan.shanghui.bean

import com.zalrevan.shanghui.shou.ServerData_common

class ServerDataSalonList : ServerData_common() {
    var ext: SalonPage? = null
    var data: List<SalonInfo>? = null
}
