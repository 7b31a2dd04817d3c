/*
 * A value holder for one hashtag tab: category, display name, forum id, sort type and a refer type
 * that is exposed only through a mapping. equals and hashCode both use all six fields, so two
 * instances with the same values match in maps and sets. toString labels the output as
 * ParamWrapper.
 */
package com.ss.android.application.app.opinions.hashtag.adapter

class CategoryParams(
    val category: String? = null,
    val categoryName: String? = null,
    val forumId: Long = 0,
    private val hashtagRelated: String? = null,
    private val forumReferType: Int = 0,
    val sortType: Int?
) {
    fun getForumReferType(): Int {
        // Refer type 4 maps to 1, 5 maps to 2 and any other value, such as 3, maps to 0.
        return when (forumReferType) {
            4 -> 1
            5 -> 2
            else -> 0
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CategoryParams) return false

        return category == other.category
                && categoryName == other.categoryName
                && forumId == other.forumId
                && hashtagRelated == other.hashtagRelated
                && forumReferType == other.forumReferType
                && sortType == other.sortType
    }

    override fun hashCode(): Int {
        // Each field is folded in with a multiplier of 31, and null fields count as 0, matching
        // the fields that equals compares.
        var result = category?.hashCode() ?: 0
        result = 31 * result + (categoryName?.hashCode() ?: 0)
        result = 31 * result + forumId.hashCode()
        result = 31 * result + (hashtagRelated?.hashCode() ?: 0)
        result = 31 * result + forumReferType
        result = 31 * result + (sortType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ParamWrapper(category=$category, categoryName=$categoryName, forumId=$forumId, hashtagRelated=$hashtagRelated, forumReferType=$forumReferType, sortType=$sortType)"
    }
}
