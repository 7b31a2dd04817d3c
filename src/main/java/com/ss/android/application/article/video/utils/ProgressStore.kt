/*
 * Keeps integer progress values in memory for the life of the process as an IntStore, keyed first
 * by type and then by gid.
 */
package com.ss.android.application.article.video.utils

import android.text.TextUtils
import com.ss.android.application.article.video.control.IntStore
import com.ss.android.utils.kit.string.StringUtils

object ProgressStore : IntStore {
    private var intValues = mutableMapOf<Int, MutableMap<String?, Int>>()
    override fun putInt(gid: String?, pos: Int, type: Int) {
        // A null or empty gid, or a negative value, is dropped without changing stored data.
        if (TextUtils.isEmpty(gid) || pos < 0) return
        // The inner map for a type is created on its first put.
        val values = intValues[type] ?: mutableMapOf<String?, Int>().also { intValues[type] = it }

        values[gid] = pos
    }

    override fun getInt(id: String?, type: Int): Int {
        if (StringUtils.isEmpty(id)) {
            return 0
        }
        // A missing type or id reads as 0.
        return intValues[type]?.get(id) ?: 0
    }
}
