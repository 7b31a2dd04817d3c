package com.ss.android.application.article.article.cardparse

import com.ss.android.application.article.article.FeedItem
import org.json.JSONObject
import java.util.ServiceLoader

/**
 * Cells of a type that CellRefParser does not know go to the registered CardParsers: the first one
 * that matches builds the model, which is stored on the item as an extension.
 */
object FallbackCellParser {
    private val parsers: List<CardParser> by lazy {
        ServiceLoader.load(CardParser::class.java, CardParser::class.java.classLoader).toList()
    }

    @JvmStatic
    fun parse(cellType: Int, ref: FeedItem, json: JSONObject): Boolean {
        val parser = parsers.firstOrNull { it.matchesType(cellType, json) } ?: return false
        val model = parser.parse(ref, json, json.toString()) ?: return false
        ref.putExtension(model)
        ref.groupKey = ref.category + "-" + cellType + "-" + json.optLong("id")
        return true
    }
}
