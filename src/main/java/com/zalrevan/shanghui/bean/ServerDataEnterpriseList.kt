/*
 * Response model pairing a list of EnterpriseInfo in data with an EnterprisePage in ext.
 */
package com.zalrevan.shanghui.bean

import com.zalrevan.shanghui.shou.ServerData_common

class ServerDataEnterpriseList : ServerData_common() {
    var ext: EnterprisePage? = null
    var data: List<EnterpriseInfo>? = null
}
