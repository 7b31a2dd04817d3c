package com.ss.android.topbuzz.feature.contract

import com.ss.android.application.article.article.Article

/**
 * What a kind of feed cell prepares for each article ahead of binding it (its text styles and cached
 * layouts); the feed tells it again when an article of that kind changes.
 */
interface CellExtra {
    fun bindArticle(article: Article)

    fun onArticleUpdated(article: Article) = bindArticle(article)
}
