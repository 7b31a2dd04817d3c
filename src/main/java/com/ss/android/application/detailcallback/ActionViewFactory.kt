/*
 * Builds an ArticleListener for a given Context, one per call.
 */
package com.ss.android.application.detailcallback

import android.content.Context

interface ActionViewFactory {
    fun createActionView(context: Context): ArticleListener
}
