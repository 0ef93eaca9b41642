/*
 * Holds a health examination booking and turns its raw fields into display text; content reads
 * every other derived value to build a multi-line summary.
 */
package com.zalrevan.shanghui.bean

import android.text.TextUtils
import com.hy.frame.util.HyUtil

class HealthExaminationInfo {
    var pk_id: String? = null
    var user_id: String? = null
    var user_name: String? = null
    var phone: String? = null
    var sex: String? = null
    var where: String? = null
    var hospital: String? = null
    var hospital_where: String? = null
    var reserve_time: String? = null
    var remark: String? = null
    var address: String? = null
    var status: Int = 0// (1已预约、2预约失败、3已完成、其他未提交)

    /**
     * Only the exact string "0" gives the male label; any other value, null included, gives
     * female.
     */
    val sexStr: String
        get() = if (TextUtils.equals("0", sex)) {
            "男"
        } else {
            "女"
        }

    /**
     * Status 1, 2 and 3 map to confirmed, failed and completed; any other value, including the
     * default 0, reads as submitted and awaiting review.
     */
    val stateStr: String
        get() {
            when (status) {
                1 -> return "您的预约已确认，请准时前往体检"
                2 -> return "预约失败"
                3 -> return "您的预约体检已完成"
                else -> return "您的预约已提交，请等待客服审核"
            }
        }

    val hospitalAddress: String
        get() = where + hospital + hospital_where

    val date: String
        get() = if (reserve_time != null)
            /**
             * toLong throws unless reserve_time is a numeric string; HyUtil.getDateTime formats
             * the number with the yyyy-MM-dd pattern.
             */
            HyUtil.getDateTime(reserve_time?.toLong()!!, "yyyy-MM-dd")
        else
            ""

    val content: String
        get() {
            // Lines come in a fixed order: name, sex, phone, hospital address, address, day and
            // remark. A null field prints as the text null.
            val sb = StringBuilder()
            sb.append("姓名：")
            sb.append(user_name)
            sb.appendln()
            sb.append("性别：")
            sb.append(sexStr)
            sb.appendln()
            sb.append("联系方式：")
            sb.append(phone)
            sb.appendln()
            sb.append("体检医院：")
            sb.append(hospitalAddress)
            sb.appendln()
            sb.append("地址：")
            sb.append(address)
            sb.appendln()
            sb.append("预约时间：")
            sb.append(date)
            sb.appendln()
            sb.append("备注：")
            sb.append(remark)
            sb.appendln()
            return sb.toString()
        }
}
