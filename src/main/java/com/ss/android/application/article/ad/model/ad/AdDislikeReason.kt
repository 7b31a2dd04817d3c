/*
 * Gson model pairing a numeric id with text, read from the JSON keys id and text.
 */
package com.ss.android.application.article.ad.model.ad

import com.google.gson.annotations.SerializedName

data class AdDislikeReason(@SerializedName("id") var mId: Int = 0, @SerializedName("text") var mText: String? = null)
