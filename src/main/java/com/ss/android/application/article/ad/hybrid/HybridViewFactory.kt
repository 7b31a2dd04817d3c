/*
 * Declares how a hybrid url handler is created for a context. An implementation may return null.
 */
package com.ss.android.application.article.ad.hybrid

import android.content.Context
import com.ss.android.framework.hybird.HybridUrlHandler

interface HybridViewFactory {
    fun createHybridView(context: Context): HybridUrlHandler?
}
