/*
 * Discards every update and keeps the inherited defaults, so isEnabled always reports false.
 */
package com.ss.android.application.detailcallback

import com.ss.android.application.article.article.Article

class DefaultArticleStateListener : ArticleStateListener {
    override fun updateState(enabled: Boolean, duration: Long) {

    }

    override fun updateArticleState(enabled: Boolean, article: Article) {

    }
}
