package com.ss.android.application.article.article.model

import com.google.gson.annotations.SerializedName

/**
 * Extra props of a micro blog card: its prices and sub-category, shown before the text.
 */
class MicroBlogProps(
    @SerializedName("prices")
    val prices: List<String>? = null,
    @SerializedName("sub_category")
    val mSubCategory: String? = null
)
