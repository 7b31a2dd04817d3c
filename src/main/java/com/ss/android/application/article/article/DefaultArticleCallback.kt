/*
 * A no-op ArticleCallback: it has no context, ignores changes and errors, reports itself inactive
 * and always uses the English locale.
 */
package com.ss.android.application.article.article

import android.content.Context
import java.util.Locale

class DefaultArticleCallback : ArticleCallback {
    override fun getContext() = null
    override fun onArticleChanged(index: Int, article: Article) {
    }

    override fun onError(e: Exception) {
    }

    override fun isActive(): Boolean {
        return false
    }

    override fun getLocale() = Locale.ENGLISH
}
