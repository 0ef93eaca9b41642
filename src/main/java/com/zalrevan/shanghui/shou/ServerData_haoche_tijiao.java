/*
 * Response model whose data payload stays an untyped Gson JsonElement, extending
 * ServerData_common.
 */
package com.zalrevan.shanghui.shou;

import com.google.gson.JsonElement;

public class ServerData_haoche_tijiao extends ServerData_common {
    JsonElement data;

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
