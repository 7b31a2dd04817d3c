/*
 * Ignores the Context it receives and returns a new NoOpArticleListener on every call.
 */
package com.ss.android.application.detailcallback

import android.content.Context

class DefaultActionViewFactory : ActionViewFactory {
    override fun createActionView(context: Context): ArticleListener = NoOpArticleListener()
}
