/*
 * Builds the ad landing-page browser fragment through the WebViewDelegate service, choosing the
 * fragment mode from the adLandingPage switch.
 */
package com.ss.android.application.article.ad.model.ad

import androidx.fragment.app.Fragment
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.buzzad.AdServiceManager
import com.ss.android.buzz.WebViewDelegate

object AdBrowserFragmentFactory {
    fun createAdBrowserFragment(): Fragment? {
        val isNewAbBrowser = AdServiceManager.adModel().adLandingPage.value
        // Mode 4 when the new landing page switch (adLandingPage) is on, otherwise mode 2.
        val compatMode = if (isNewAbBrowser)
            4
        else
            2
        // Yields null when no WebViewDelegate service is registered, and the fragment is created
        // with no parameters.
        return ServiceManager.getServiceOrNull(WebViewDelegate::class.java)
            ?.createFragment(param = null, mode = compatMode)
    }
}
