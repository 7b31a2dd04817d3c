package com.ss.android.application.article.article.cardparse

import com.ss.android.application.article.article.FeedItem
import com.ss.android.marker.MarkerInterface
import org.json.JSONObject

/**
 * Parses one kind of feed cell that the built-in cell types do not cover. The model it returns is
 * kept on the FeedItem as an extension. Implementations are registered in
 * META-INF/services/com.ss.android.application.article.article.cardparse.CardParser.
 */
abstract class CardParser {
    abstract fun parse(article: FeedItem?, cardContent: JSONObject?, s: String?): MarkerInterface?

    abstract fun matchesType(cardStatus: Int, cardContent: JSONObject?): Boolean

    abstract fun getCardType(): Int
}

/** A CardParser whose members go by createModel, accepts and getRefType. */
abstract class RefParser : CardParser() {
    abstract fun createModel(feedItem: FeedItem?, json: JSONObject?, raw: String?): MarkerInterface?

    abstract fun accepts(cellType: Int, json: JSONObject?): Boolean

    abstract fun getRefType(): Int

    override fun parse(article: FeedItem?, cardContent: JSONObject?, s: String?): MarkerInterface? = createModel(article, cardContent, s)

    override fun matchesType(cardStatus: Int, cardContent: JSONObject?): Boolean = accepts(cardStatus, cardContent)

    override fun getCardType(): Int = getRefType()
}

/** A CardParser whose members go by parse, matches and type. */
abstract class ArticleCardParser : CardParser() {
    abstract fun matches(cardType: Int, obj: JSONObject?): Boolean

    abstract fun type(): Int

    override fun matchesType(cardStatus: Int, cardContent: JSONObject?): Boolean = matches(cardStatus, cardContent)

    override fun getCardType(): Int = type()
}
