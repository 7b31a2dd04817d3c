/*
 * Gives ActionViewFactory callers a new DislikeManager built on the given context; no instance is
 * reused between calls.
 */
package com.ss.android.application.article.dislike.ui

import android.content.Context
import com.ss.android.application.detailcallback.ActionViewFactory
import com.ss.android.application.detailcallback.ArticleListener

class FeedActionViewHolderFactory: ActionViewFactory {
    override fun createActionView(context: Context): ArticleListener {
        return DislikeManager(context)
    }
}
