package com.zalrevan.shanghui.you;

import com.zalrevan.shanghui.shou.ServerData_zaixian_guwen_fenlei;

/**
 * GET join: the industries an applicant chooses from, rows of the same {pk_id, name} as the advisor
 * categories.
 */
public class ServerData_hangye_meeting_list extends ServerData_zaixian_guwen_fenlei {
}
