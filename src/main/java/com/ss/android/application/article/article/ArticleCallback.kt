/*
 * The contract a host implements to supply a context and a locale, and to be told of article
 * changes, errors and whether it is active.
 */
package com.ss.android.application.article.article

import android.content.Context
import java.util.Locale

interface ArticleCallback {
    fun getContext(): Context?

    fun onArticleChanged(index: Int, article: Article)

    fun onError(e: Exception)
    fun isActive(): Boolean

    fun getLocale(): Locale
}
