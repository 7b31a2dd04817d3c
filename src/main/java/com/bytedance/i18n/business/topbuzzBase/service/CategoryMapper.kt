/*
 * Declares conversions from a category id to its key, name and localized name, and from a name
 * back to an id. The default returns 0 for any name, null included, and an empty string for every
 * id.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import android.content.Context

interface CategoryMapper {
    fun getCategoryId(name: String?): Int
    fun getCategoryKey(categoryId: Int): String
    fun getCategoryName(categoryId: Int): String
    fun getLocalizedName(context: Context, categoryId: Int): String
    class CategoryMapperDefault : CategoryMapper {
        override fun getCategoryId(name: String?): Int = 0
        override fun getCategoryKey(categoryId: Int): String = ""
        override fun getCategoryName(categoryId: Int): String = ""
        override fun getLocalizedName(context: Context, categoryId: Int): String = ""

    }
}
