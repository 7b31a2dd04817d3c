/*
 * A Gson model for a display tag; each JSON key maps through @SerializedName to a nullable string
 * property, and every property defaults to null, so missing keys stay null.
 */
package com.ss.android.application.article.article

import com.google.gson.annotations.SerializedName

/**
 * Some property names differ from their keys, for example contentDelimiter reads "delimiter";
 * renaming a property keeps parsing intact, but changing an annotation value changes which key is
 * read. As a data class, equality compares all eleven properties.
 */
data class DisplayTag(
        @SerializedName("type")
        val type: String? = null,

        @SerializedName("content")
        val content: String? = null,

        @SerializedName("content_color")
        val contentColor: String? = null,

        @SerializedName("delimiter")
        val contentDelimiter: String? = null,

        @SerializedName("content_suffix")
        val contentSuffix: String? = null,

        @SerializedName("content_suffix_color")
        val contentSuffixColor: String? = null,

        @SerializedName("content_icon_url")
        val contentIconUrl: String? = null,

        @SerializedName("author")
        val author: String? = null,

        @SerializedName("fake_video_duration")
        val fakeVideoDuration: String? = null,

        @SerializedName("platform_source")
        val platformSource: String? = null,

        @SerializedName("platform_source_icon_url")
        val platformSourceIconUrl: String? = null
)
