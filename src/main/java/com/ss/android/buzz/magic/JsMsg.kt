/*
 * Holds one decoded bridge message: its type, the id that routes the reply, the function name, its
 * params and a version number. Equality compares all five fields. hashCode mixes the same fields
 * with the factor 31, and a null type, func or params hashes to 0.
 */
package com.ss.android.buzz.magic

import org.json.JSONObject

class JsMsg(var type: String? = null,
            var callback_id: String = "",
            var func: String? = null,
            var params: JSONObject? = null,
            var version: Int = 0) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return (other is JsMsg
                && type == other.type
                && callback_id == other.callback_id
                && func == other.func
                && params == other.params
                && version == other.version)
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + callback_id.hashCode()
        result = 31 * result + func.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + version
        return result
    }

    override fun toString(): String {
        return "JsMsg(type=$type, callback_id=$callback_id, func=$func, params=$params, version=$version)"
    }
}
