/*
 * Turns digg results and injected data into event payloads for a SchemeCallback, and does nothing
 * when the callback is null.
 */
package com.ss.android.application.app.schema

import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Builds the payloads sent back to the page through [SchemeCallback].
 */
object SchemeCallbackHelper {

    fun reportDigg(groupId: Long, digg: Boolean, success: Boolean, name: String?, callback: SchemeCallback?) {
        callback ?: return
        val map: HashMap<String, Any> = HashMap()
        // For example, groupId 42 with digg true and success false sends message fail, group_id as
        // the string 42 and digg true, under DiggCallback unless a name is given.
        map["message"] = if (success) "success" else "fail"
        map["group_id"] = groupId.toString()
        map["digg"] = digg
        val eventName = name ?: "DiggCallback"
        callback.sendEvent(eventName, map)
    }

    fun reportInjectData(map: Map<String, Any>?, callback: SchemeCallback?) {
        callback ?: return
        // A null map still sends injectData, with an empty payload; a non-null map is copied into
        // a new mutable map first.
        val data = map?.toMutableMap() ?: LinkedHashMap<String, Any>()
        callback.sendEvent("injectData", data)
    }
}
