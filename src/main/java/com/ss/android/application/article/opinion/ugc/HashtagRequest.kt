/*
 * Gson request body naming a new hashtag forum, with its name and description.
 */
package com.ss.android.application.article.opinion.ugc

import com.google.gson.annotations.SerializedName

internal class HashtagRequest(
    @SerializedName("name") private val name: String,
    @SerializedName("description") private val description: String) {
}
