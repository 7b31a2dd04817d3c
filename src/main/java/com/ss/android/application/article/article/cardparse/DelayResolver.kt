/*
 * Extension functions on FeedItem finish deferred parsing: article items run their stored delay
 * info and copy the list style, while other items reparse the JSON text held in language; clearing
 * syncPending keeps that JSON from being parsed twice.
 */
@file:JvmName("DelayResolver")

package com.ss.android.application.article.article.cardparse

import android.text.TextUtils
import com.ss.android.application.article.article.FeedItem
import com.ss.android.utils.ErrorReporter
import org.json.JSONObject

// Completes the parsing that was deferred when the cell was first read.
@Synchronized
fun FeedItem.resolveDelayArticle() {
    try {
        if (article != null && article.isDelayResolve) {
            if (article.articleDelayInfo != null) {
                article.articleDelayInfo.resolve(article)
            }
            article.isDelayResolve = false
        }
        // When mListStyle is -1, the item keeps its current listStyle.
        if (article != null && article.mListStyle != -1) {
            listStyle = article.mListStyle
        }
        if (syncPending && !TextUtils.isEmpty(language)) {
            CellRefParser.applyExtraFields(this, JSONObject(language), false)
            syncPending = false
        }
    } catch (e: Exception) {
        // A throw before syncPending is cleared leaves it true, so a later call retries.
        ErrorReporter.logError(e)
    }

}

@Synchronized
fun FeedItem.resolveDelayNoneArticle() {
    try {
        if (syncPending) {
            CellRefParser.parseOtherCell(this, JSONObject(language))
            syncPending = false
        }
    } catch (e: Exception) {
        // parse failures are reported here
        ErrorReporter.logError(e)
    }

}

fun FeedItem.setReadTimestamp(timestamp: Long) {
    // A timestamp of 0 or less changes neither the timestamp nor the extras.
    if (timestamp <= 0) {
        return
    }

    this.timestamp = timestamp
    // The extra records the current clock time, not the timestamp passed in.
    CellRefParser.appendExtra(this, "read_time_stamp", System.currentTimeMillis().toString())
}
