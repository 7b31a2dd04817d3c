package com.ss.android.application.article.article.cardparse

import com.ss.android.application.article.article.FeedItem
import org.json.JSONObject

/** Adds a cell of a type that the query thread has no case for, when a CardParser takes it. */
object DefaultCellParser {
    @JvmStatic
    fun parse(cellType: Int, category: String?, configMark: String?, behotTime: Long, json: JSONObject, list: MutableList<FeedItem>) {
        val item = FeedItem(cellType, category, configMark, behotTime)
        if (FallbackCellParser.parse(cellType, item, json)) {
            list.add(item)
        }
    }
}
