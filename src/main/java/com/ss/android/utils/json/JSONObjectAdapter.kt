/*
 * Gson serializer that writes an org.json JSONObject by converting it with toGsonObject. A null
 * object becomes an empty JSON object.
 */
package com.ss.android.utils.json

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.json.JSONObject
import java.lang.reflect.Type

class JSONObjectAdapter : JsonSerializer<JSONObject> {
    override fun serialize(jsonObject: JSONObject?, type: Type, context: JsonSerializationContext): JsonElement {
        return jsonObject?.toGsonObject() ?: JsonObject()
    }
}
