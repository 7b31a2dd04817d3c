/*
 * Holds one source card's source, title, url and image. Gson fills them from the annotated keys,
 * and every field may be null.
 */
package com.ss.android.application.article.feed

import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage

class FeedSourceCard(
    @SerializedName("source")
    val source: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("image")
    val image: BzImage?
)
