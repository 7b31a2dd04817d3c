/*
 * Receives two kinds of click: a plain view click and a click on an article.
 */
package com.ss.android.topbuzz.feature.contract

import android.view.View
import com.ss.android.application.article.article.Article

interface ArticleViewHandler {

    fun onViewClick(view: View)

    fun onArticleClick(article: Article)

}
