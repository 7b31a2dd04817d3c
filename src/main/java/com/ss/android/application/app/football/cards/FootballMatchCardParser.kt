/*
 * Turns a card's raw JSON string into a FootballMatchFeedCardModel with the default Gson instance.
 * A card is accepted only when its content object is present and its status equals the card type
 * 418.
 */
package com.ss.android.application.app.football.cards

import com.ss.android.application.app.football.entity.FootballMatchFeedCardModel
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.cardparse.CardParser
import com.ss.android.marker.MarkerInterface
import com.ss.android.utils.GsonProvider
import org.json.JSONObject

class FootballMatchCardParser : CardParser() {
    override fun parse(article: FeedItem?, cardContent: JSONObject?, s: String?): MarkerInterface {
        return parseModel(article, cardContent, s)
    }

    protected fun parseModel(article: FeedItem?, cardContent: JSONObject?, s: String?): FootballMatchFeedCardModel {
        // Only the string s is parsed; article and cardContent are not read here.
        return GsonProvider.getDefaultGson().fromJson(s, FootballMatchFeedCardModel::class.java)
    }

    override fun matchesType(cardStatus: Int, cardContent: JSONObject?): Boolean = when {
        cardContent == null -> false
        else -> cardStatus == getCardType()
    }

    override fun getCardType(): Int = 418
}
