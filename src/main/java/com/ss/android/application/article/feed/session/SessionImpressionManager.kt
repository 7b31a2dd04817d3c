/*
 * Keeps a process-wide map from impression id to timestamp and mirrors it in a private
 * SharedPreferences file as one JSON string. The single instance is built lazily under a lock, and
 * its constructor loads whatever JSON was saved last. Reads and writes touch only the in-memory
 * map, so changes reach storage only when save() is called. clear() wipes both the map and the
 * stored string.
 */
package com.ss.android.application.article.feed.session

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.preference.applyCompat

/**
 * 保存每个id的曝光时间，并持久化到SharedPreferences
 */
class SessionImpressionManager private constructor() {

    /**
     * Maps id to timestamp. It is filled from storage on construction and written back whole by
     * save().
     */
    private val impressionMap = HashMap<String, Long>()

    init {
        val preference = BaseApplication.getInstance().getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE)
        try {
            preference.getString(KEY, null)?.apply {
                val token = object : TypeToken<Map<String, Long>>() {}
                // A stored string that fails to parse is reported and leaves the map empty instead
                // of failing construction.
                impressionMap.putAll(GsonProvider.getGson().fromJson(this, token.type) as Map<String, Long>)
            }
        } catch (e: Exception) {
            ThrowableReporter.reportSafely(e)
        }
    }

    companion object {

        private val instanceLazy = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            SessionImpressionManager()
        }

        @JvmStatic
        val instance: SessionImpressionManager
            get() = instanceLazy.value
    }

    fun getImpressionTime(impressionId: String?): Long {
        // An unknown id, or a null one, yields 0.
        return impressionMap[impressionId] ?: 0
    }

    fun putImpressionTime(impressionId: String?, timestamp: Long?): Boolean {
        // Returns false and stores nothing when either argument is null.
        if (impressionId == null || timestamp == null) {
            return false
        }
        impressionMap[impressionId] = timestamp
        return true
    }

    fun save() {
        try {
            val editor = BaseApplication.getInstance().getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
            val jsonString = GsonProvider.getGson().toJson(impressionMap)
            editor.putString(KEY, jsonString)
            editor.applyCompat()
        } catch (e: Exception) {
            ThrowableReporter.reportSafely(e)
        }

    }

    fun clear() {
        impressionMap.clear()
        try {
            val editor = BaseApplication.getInstance().getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
            editor.putString(KEY, null)
            editor.applyCompat()
        } catch (e: Exception) {
            ThrowableReporter.reportSafely(e)
        }
    }
}
private const val SHARE_PREFERENCE_NAME = "tb_session_impression"
private const val KEY = "session_impression_map"
