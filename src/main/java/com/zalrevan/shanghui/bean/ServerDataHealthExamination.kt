/*
 * Wraps a server reply whose data field stays as raw JSON until it is read. The item getter parses
 * data into a HealthExaminationInfo only when isDataSuccess holds and data is a JSON object.
 */
package com.zalrevan.shanghui.bean

import com.google.gson.Gson
import com.google.gson.JsonElement

class ServerDataHealthExamination {

    var code: Int = 0
    var msg: String? = null
    var data: JsonElement? = null

    /**
     * 返回true标识成功
     *
     * @return
     */
    val isDataSuccess: Boolean
        get() {
            var success = false
            // Both 200 and 201 count as success; any other code, including the default 0, gives
            // false.
            if (code == 200 || code == 201) {
                success = true
            }
            return success

        }

    val item: HealthExaminationInfo?
        get() {
            var item: HealthExaminationInfo? = null
            val json = data

            if (isDataSuccess && json != null) {
                // Arrays, primitives and JSON null are skipped, so item stays null for them.
                if (json.isJsonObject) {
                    // A new Gson is built on each read, so every access to item parses data again.
                    item = Gson().fromJson<HealthExaminationInfo>(json, HealthExaminationInfo::class.java)
                }
            }

            return item
        }
}
