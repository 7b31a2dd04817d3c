/*
 * Keeps playback positions in memory, keyed first by type and then by gid, for the life of the
 * process.
 */
package com.ss.android.application.article.video.utils

import android.text.TextUtils
import com.ss.android.utils.kit.string.StringUtils

object PlayPositionCache {

    private var positionMap = mutableMapOf<Int, MutableMap<String, Long>>()

    fun setPosition(gid: String, pos: Long, type: Int) {
        // Empty gids and negative positions are ignored, leaving any earlier value in place.
        if (TextUtils.isEmpty(gid) || pos < 0) {
            return
        }
        val positions = positionMap[type] ?: mutableMapOf<String, Long>().also {
            positionMap[type] = it
        }
        positions[gid] = pos
    }

    fun getPosition(id: String, type: Int): Long {
        if (StringUtils.isEmpty(id)) {
            return 0L
        }
        // An unknown type or id reads as 0, the same as an empty id.
        return positionMap[type]?.get(id) ?: 0L
    }
}
