/*
 * Wraps a server reply of code, message and raw JSON data, and decodes that data into a
 * HealthExaminationInfo only when the reply succeeded.
 */
package com.zalrevan.shanghui.bean

import com.google.gson.Gson
import com.google.gson.JsonElement

/**
 * 机场贵宾接口访问类型
 */
class ServerDataAirportPrivilege {
    var code: Int = 0
    var msg: String? = null
    var data: JsonElement? = null

    /**
     * @return 是否返回数据成功。 200或201代表成功。
     */
    val isDataSuccess: Boolean
        get() = code == 200 || code == 201

    // 返回item
    val item: HealthExaminationInfo?
        get() {
            // Copied to a local so the null check smart-casts; the property itself is mutable.
            val data = data
            // Codes other than 200 or 201, missing data, or a payload that is not a JSON object,
            // such as an array, all give null.
            if (isDataSuccess && data != null && data.isJsonObject) {
                return Gson().fromJson<HealthExaminationInfo>(data, HealthExaminationInfo::class.java)
            }
            return null
        }

}
