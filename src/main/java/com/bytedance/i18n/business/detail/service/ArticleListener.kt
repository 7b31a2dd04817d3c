package com.bytedance.i18n.business.detail.service

import com.ss.android.application.article.article.Article

/**
 * Callback receiving an [Article].
 */
interface ArticleListener {
    fun onArticle(article: Article)

    /**
     * Stub implementation - no-op
     */
    class ArticleListenerStub : ArticleListener {
        // Ignores every article. This is what DetailServiceStub hands out from getArticleListener.
        override fun onArticle(article: Article) {}
    }
}
