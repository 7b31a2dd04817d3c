/*
 * Gson serializer that writes an org.json JSONArray by converting it with toGsonArray. A null
 * array becomes an empty JSON array.
 */
package com.ss.android.utils.json

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.json.JSONArray
import java.lang.reflect.Type

class JSONArrayAdapter : JsonSerializer<JSONArray> {
    override fun serialize(array: JSONArray?, type: Type, context: JsonSerializationContext): JsonElement {
        return array?.toGsonArray() ?: JsonArray()
    }
}
