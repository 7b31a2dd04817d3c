/*
 * Handles hybrid URLs whose host is abema_page. It asks the FeatureProvider service for the
 * current tab style and, when both the style and its page launcher are non-null, launches the page
 * with the uri and event parameters.
 */
package com.ss.android.framework.hybird

import android.content.Context
import android.net.Uri
import android.webkit.WebView
import com.bytedance.i18n.business.framework.init.service.FeatureProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper

class AbemaPageHandler(
    mContext: Context,
    private val eventParamHelper: EventParamHelper
) : HybridUrlHandler(mContext) {

    init {
        // Adds abema_page to the HOST_SET map inherited from HybridUrlHandler when each handler is
        // constructed.
        HOST_SET["abema_page"] = true
    }

    override fun handleHost(view: WebView?, uri: Uri?): Boolean {
        if (uri == null) return false
        try {
            when (uri.host) {
                "abema_page" -> {
                    openAbemaPage(uri)
                }
            }
        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
        }
        // Returns true for every non-null uri, even when the host did not match or an exception
        // was caught and reported.
        return true
    }

    private fun openAbemaPage(uri: Uri) {
        val tabStyle = ServiceManager
            .getService(FeatureProvider::class.java)
            .getTabStyle()

        tabStyle
            ?.getPageLauncher()
            ?.launch(context, eventParamHelper, uri)
    }
}
