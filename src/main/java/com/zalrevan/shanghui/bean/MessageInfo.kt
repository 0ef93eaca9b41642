package com.zalrevan.shanghui.bean

import com.zalrevan.shanghui.shou.ServerData_common

/**
 * GET messages: data is the number of unread messages, as text.
 */
class MessageInfo : ServerData_common() {
    var data: String? = null
}
