/*
 * Contract for turning a JSONArray into FeedItem entries for a category and two flags;
 * implementations may throw JSONException.
 */
package com.ss.android.application.article.detail.newdetail.topic.entity

import com.ss.android.application.article.article.FeedItem
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException

interface JsonListParser {
  @Throws(JSONException::class)
  fun parseList(rawString: JSONArray, categoryName: String, isImpression: Boolean, isInsertedOrBanner: Boolean): ArrayList<FeedItem>
}
