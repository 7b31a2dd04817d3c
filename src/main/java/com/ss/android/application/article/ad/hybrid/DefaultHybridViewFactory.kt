/*
 * Supplies an AdJsBridge built on the given context as the default hybrid url handler.
 */
package com.ss.android.application.article.ad.hybrid

import android.content.Context
import com.ss.android.framework.hybird.HybridUrlHandler

class DefaultHybridViewFactory : HybridViewFactory {
    override fun createHybridView(context: Context): HybridUrlHandler? {
        return AdJsBridge(context)
    }
}
