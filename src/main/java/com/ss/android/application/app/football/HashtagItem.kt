/*
 * Gson-mapped hashtag; when hashtag_name or hashtag_id is missing, the field keeps its default of
 * null or 0.
 */
package com.ss.android.application.app.football

import com.google.gson.annotations.SerializedName

class HashtagItem(
        @field:SerializedName("hashtag_name")
        val hashtagName: String? = null,
        @field:SerializedName("hashtag_id")
        val hashtagId: Long = 0
)
