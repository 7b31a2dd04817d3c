/*
 * Turns a JSON string into UserAuthorInfo with the Gson from GsonProvider; null or empty input
 * gives null from Gson itself, without reaching the catch.
 */
package com.ss.android.buzz

import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger

object UserAuthorInfoParser {
    /**
     * JSON解析失败时打印日志并返回null
     */
    @JvmStatic
    fun parse(authorInfo: String?) :UserAuthorInfo? {
        try {
            val gson = GsonProvider.getGson()
            return gson.fromJson(authorInfo, UserAuthorInfo::class.java)
        } catch (e: Exception) {
            Logger.e("ArticleModel", "parse UserAuthorInfo, wrong json: $authorInfo")
        }
        return null
    }
}
