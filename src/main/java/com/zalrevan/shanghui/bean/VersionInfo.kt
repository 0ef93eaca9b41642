package com.zalrevan.shanghui.bean

import com.zalrevan.shanghui.shou.ServerData_common

/**
 * GET version: the newest app version when there is one to install.
 */
class VersionInfo : ServerData_common() {
    var version: Version? = null

    class Version {
        /** what is new, shown in the update dialog */
        var log: String? = null
        /** 1: the update is forced */
        var state: Int = 0
        /** where the package is downloaded from */
        var address: String? = null
    }
}
