/*
 * Gson model of a post entrance tag with icon, name, description and type. It has value equality
 * over all four fields, with hashCode and toString built from the same fields.
 */
package com.ss.android.application.article.nearby.model

import com.google.gson.annotations.SerializedName

class NearbyPostEntranceItem(@SerializedName("icon_url") val iconUrl: String? = null,
                             @SerializedName("name") val tagName: String? = null,
                             @SerializedName("description") val tagDesc: String? = null,
                             @SerializedName("type") val type: Int? = -1) {
    /**
     * Identity returns true at once. Otherwise every field must match, and null matches null, so
     * two all-default instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else other is NearbyPostEntranceItem && iconUrl == other.iconUrl
                && tagName == other.tagName && tagDesc == other.tagDesc && type == other.type
    }

    /**
     * Null fields count as 0 in the 31-multiplier chain, so equal instances always give equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = iconUrl?.hashCode() ?: 0
        result = 31 * result + (tagName?.hashCode() ?: 0)
        result = 31 * result + (tagDesc?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NearbyPostEntranceItem(iconUrl=$iconUrl, tagName=$tagName, tagDesc=$tagDesc" + ", type=$type)"
    }
}
