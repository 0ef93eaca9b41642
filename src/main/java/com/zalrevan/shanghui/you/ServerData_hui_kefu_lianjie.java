package com.zalrevan.shanghui.you;

import com.zalrevan.shanghui.shou.ServerData_common;

/**
 * GET users: read by the member tab only for its status.
 */
public class ServerData_hui_kefu_lianjie extends ServerData_common {
}
