/*
 * Turns feed card JSON into an EventsRefModel for cells of type 411. matches gates the parser by
 * card type. parse then hands the raw JSON string to the shared Gson instance and ignores the
 * FeedItem and JSONObject arguments.
 */
package com.ss.android.application.app.events.data

import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.cardparse.ArticleCardParser
import com.ss.android.marker.MarkerInterface
import com.ss.android.utils.GsonProvider
import org.json.JSONObject

class EventsRefModelParser : ArticleCardParser() {

    override fun parse(item: FeedItem?, obj: JSONObject?, gsonInput: String?): MarkerInterface? =
        parseEvents(item, obj, gsonInput)

    protected fun parseEvents(item: FeedItem?, obj: JSONObject?, gsonInput: String?): EventsRefModel {
        return GsonProvider.getDefaultGson()
            .fromJson(gsonInput, EventsRefModel::class.java)
    }

    override fun matches(cardType: Int, obj: JSONObject?): Boolean {
        // A null JSON object never matches, even when the card type is 411.
        return obj?.run {
            cardType == type()
        } ?: false
    }

    // cell type handled by this parser
    override fun type(): Int = 411
}
