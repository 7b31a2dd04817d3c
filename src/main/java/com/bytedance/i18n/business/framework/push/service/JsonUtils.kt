package com.bytedance.i18n.business.framework.push.service

import android.app.Notification
import android.content.Context
import org.json.JSONObject

/**
 * getDefaultString and getName take no key; the other getters look up a value by key or id.
 */
interface JsonUtils {
    fun init(context: Context)

    fun getDefaultString(): String

    fun getStringById(id: Int): String

    fun getName(): String

    fun getValue(key: String): String

    fun put(key: String, value: String)

    fun set(key: String, value: String)

    fun toStringValue(key: Boolean): String

    fun parse(params: String): JSONObject

    /**
     * Takes an Int with a Notification; remove takes an Int alone.
     */
    fun notify(value: Int, owner: Notification)

    fun remove(id: Int)

    fun getCharSequence(key: String): CharSequence

    fun getLong(key: String): Long
}
