/*
 * Describes a topic background read from JSON: a forum id, a cover image and a link. As a data
 * class, its equals and hashCode cover these three values.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

data class BuzzTopicBackground(
        @SerializedName("forum_id") val forumId: Long? = 0,
        @SerializedName("cover") val image: BzImage? = null,
        @SerializedName("link") val link: String? = ""
) {

    companion object {
        private const val DEFAULT_WIDTH = 36
        private const val DEFAULT_HEIGHT = 138
    }

    override fun toString(): String {
        return "BuzzTopicBackgound(forumId=$forumId, image=$image, link=$link)"
    }
}
