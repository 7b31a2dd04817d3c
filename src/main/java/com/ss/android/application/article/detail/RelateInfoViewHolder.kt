/*
 * Binds a related article into the inherited article info layout with its extra info view hidden.
 */
package com.ss.android.application.article.detail

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.feed.view.ArticleInfoLayoutView
import com.ss.android.uilib.utils.ViewUtils

/**
 * A ViewHolder of a relate article item
 */
class RelateInfoViewHolder @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ArticleInfoLayoutView(context, attributeSet, defStyleAttr) {
    fun bindArticle(article: Article?) {
        // A null article leaves the view as it was; otherwise the article is set before bindViews
        // and updateViews run, and the pre-draw listener is added on every call.
        article ?: return
        this.article = article
        ViewUtils.setVisibility(extraInfoView, View.GONE)
        bindViews()
        updateViews()
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }
}
