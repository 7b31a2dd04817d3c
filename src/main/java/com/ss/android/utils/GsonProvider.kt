package com.ss.android.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ss.android.utils.json.JSONArrayAdapter
import com.ss.android.utils.json.JSONObjectAdapter
import org.json.JSONArray
import org.json.JSONObject

/**
 * The one Gson of the app, made on first use. It writes org.json objects and arrays as JSON (not
 * as their inner maps). All the getters give the same instance.
 */
object GsonProvider {

    private val gsonInstance: Gson by lazy {
        GsonBuilder()
            .registerTypeHierarchyAdapter(JSONObject::class.java, JSONObjectAdapter())
            .registerTypeHierarchyAdapter(JSONArray::class.java, JSONArrayAdapter())
            .create()
    }

    val gson: Gson
        @JvmName("gsonProperty") get() = gsonInstance

    @JvmStatic
    fun getGson(): Gson = gsonInstance

    @JvmStatic
    fun getDefaultGson(): Gson = gsonInstance

    @JvmStatic
    fun getInstance(): Gson = gsonInstance

    @JvmStatic
    fun get(): Gson = gsonInstance
}
