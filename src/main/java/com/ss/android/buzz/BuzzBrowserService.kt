/*
 * Supplies the browser layer's WebView setup, JS bridges, WebView clients and fragments, picking
 * concrete classes from an integer mode, and decides what happens to URLs a page navigates to. The
 * main flow is shouldOverrideUrl. HTTP(S) links are handled only as image-native-ad APK downloads
 * or Play Store app links. Other URLs go, in order, to the given JS bridges, to AppData
 * interception, to openUrl and finally to an external app launch by scheme. The class holds no
 * state of its own. Every call works through AppData, ServiceManager services or static helpers.
 */
package com.ss.android.buzz

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.topbuzzBase.service.InhouseAdTracker
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.application.app.browser.BrowserFragment
import com.ss.android.application.app.browser.BrowserWebChromeClient
import com.ss.android.application.app.browser.DefaultBrowserFragment
import com.ss.android.application.app.browser.MemoryCacheWebViewClient
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.WebViewHelper
import com.ss.android.application.app.schema.AdsAppBaseActivity
import com.ss.android.application.app.schema.SchemeJsBridge
import com.ss.android.application.article.ad.gateway.AdEventTracker
import com.ss.android.application.article.ad.gateway.AppLaunchHandler
import com.ss.android.application.article.ad.hybrid.AdModelProvider
import com.ss.android.application.article.ad.model.ad.ImageNativeAd
import com.ss.android.application.article.ad.view.landingpage.AdBrowserChromeClient
import com.ss.android.application.article.ad.view.landingpage.AdBrowserHost
import com.ss.android.application.article.detail.ArticleDetailData
import com.ss.android.application.article.detail.ImageProvider
import com.ss.android.application.article.detail.newdetail.DetailCallback
import com.ss.android.buzz.ad.BuzzAdBrowserFragment
import com.ss.android.buzz.browser.BuzzBrowserFragment
import com.ss.android.buzz.magic.HeloJsBridge
import com.ss.android.framework.hybird.HybridBridge
import com.ss.android.framework.hybird.HybridConfigurator
import com.ss.android.framework.hybird.JsBridge
import com.ss.android.framework.hybird.js.HybridJsCaller
import com.ss.android.framework.statistic.model.StatisticParams
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.kit.Logger
import java.util.Locale

class BuzzBrowserService : WebViewDelegate, BuzzWebViewService {

    /**
     * AppData's general setup runs first. Software layering is applied only when hardware
     * acceleration is off.
     */
    override fun setupWebView(context: Context, hardwareAccelerated: Boolean, webView: WebView) {
        AppData.getInstance().setupWebView(webView)
        if (!hardwareAccelerated) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    /**
     * Wraps the array as {"result": array} and passes that JSON text to the page's
     * GeckoShouldInterceptRequestCall function. Any exception is swallowed so the caller
     * continues. Cookie logging happens only in debug builds.
     */
    override fun bindJsonObject(view: WebView, url: String, array: JsonArray) {
        if (Logger.isDebug()) {
            Logger.debug("BrowserService", "onPageFinished $url")
            Logger.info("Cookies", "Cookies = " + CookieManager.getInstance().getCookie(url));
        }
        try {
            val jsonObject = JsonObject()
            jsonObject.add("result", array)
            HybridJsCaller.callJs(view, "GeckoShouldInterceptRequestCall", jsonObject.toString())
        } catch (ignore: Exception) {
            //ignore
        }
    }

    override fun getActivityClass(): Class<out Activity> = BrowserActivity::class.java

    override fun getFragmentClass(): Class<out Fragment> = BrowserFragment::class.java

    /**
     * TO create HybridBridge for msg transfer between web and native
     * @param context: Context
     * @param webView: webView
     * @param params: StatisticParams
     * @param mode: int
     */

    override fun createHybridBridge(context: Context, webView: WebView, params: StatisticParams?, mode: Int): HybridBridge =
        when (mode) {
            // Mode 2 gets HeloJsBridge with no statistic params. Every other mode gets
            // SchemeJsBridge, which does receive params.
            2 -> HeloJsBridge(context, webView, null)
            else -> SchemeJsBridge(context, webView, params)
        }


    /**
     * To create webview chrome client
     * @param callBack: Any
     * @param mode: int
     */
    override fun createWebChromeClient(callBack: Any, mode: Int): WebChromeClient {
        // The as? cast passes null instead of throwing when callBack is not a DetailCallback.
        return BrowserWebChromeClient(callBack as? DetailCallback, mode)
    }

    /**
     * To create webview client
     * @param callBack: Any
     * @param mode: int
     */
    override fun createWebViewClient(callBack: Any, mode: Int): WebViewClient {
        return MemoryCacheWebViewClient(callBack as? DetailCallback, mode)
    }

    /**
     * To create fragment,
     * @param param: bundle?
     * @param mode: int
     */
    override fun createFragment(param: Bundle?, mode: Int): Fragment = when (mode) {
        // Modes 2, 4 and 5 select dedicated fragments, and any other mode falls back to
        // BrowserFragment. A null bundle leaves the fragment's arguments unset.
        2 -> BuzzBrowserFragment().apply {
            param?.let {
                arguments = it
            }
        }
        4 -> BuzzAdBrowserFragment().apply {
            param?.let {
                arguments = it
            }
        }

        5 -> DefaultBrowserFragment().apply {
            param?.let {
                this.arguments = it
            }
        }
        else -> BrowserFragment().apply {
            param?.let {
                arguments = it
            }
        }
    }

    /**
     * To attach the webview
     * @param context: Context
     * @param isFullScene: Boolean, is the viewer opened as full scene
     *
     */

    override fun attachWebView(context: Context?, isFullScene: Boolean, webView: WebView) {
        HybridConfigurator.with(context).setIsFullScene(isFullScene).attachWebView(webView)
    }

    override fun injectScript(webview: WebView, name: String, script: String) {
        WebViewHelper.onWebViewPrepared(webview, name, script)
    }


    /**
     * Returns true when the URL has been consumed here and false when it is left to the WebView. A
     * null url is never consumed.
     */
    override fun shouldOverrideUrl(view: WebView, url: String?, ac: Activity?, uninterceptFlag: List<JsBridge?>?): Boolean {
        if (url == null)
            return false
        val uri = Uri.parse(url)
        val host = uri?.host
        val scheme = uri?.scheme
        // True only when the activity exposes an ad model and that model is an ImageNativeAd.
        val isFromImageNativeAd =
            (ac as? AdModelProvider)?.getAdModel() is ImageNativeAd
        if (uri != null) {
            // Every HTTP(S) URL ends in this branch. It returns true only for an APK download or a
            // successful Play Store launch; all other cases, including exceptions, return false.
            if (ActivityUtils.isHttpUrl(url)) {
                try {
                    //for download
                    if (isFromImageNativeAd && (url.endsWith(".apk") || url.contains(".apk?"))) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        ac?.startActivity(intent)
                        return true
                    }
                    // For example, host "PLAY.google.com" lowercases to a match. The launch result
                    // is returned as is, so a failed app-link launch leaves the URL unconsumed.
                    if (host != null && host.lowercase(Locale.getDefault()).startsWith("play.google.com")) {
                        val succ =
                            ServiceManager.getService(AppLaunchHandler::class.java).startAppWithAppLink(
                                ac, url
                            )
                        return succ
                    }
                } catch (ignore: Exception) {
                }
                return false
            }
            // An empty scheme or "about" (for example about:blank) is left to the WebView before
            // any bridge or handler sees it.
            if (scheme != null) {
                if (TextUtils.isEmpty(scheme)) {
                    return false
                }
                val lowercaseScheme = scheme.lowercase(Locale.getDefault())
                if ("about" == lowercaseScheme) {
                    return false
                }
            }
            if (uninterceptFlag != null) {
                // Bridges are tried in list order, and the first one that handles the Uri wins.
                // Null entries are skipped.
                for (jsBridge in uninterceptFlag) {
                    if (jsBridge?.handleUri(uri) == true) {
                        return true
                    }
                }
            }
            if (AppData.getInstance().interceptUrl(url)) {
                return true
            }
            var schemeUrl = url
            //check sslocal scheme
            if ("sslocal" == scheme || "localsdk" == scheme) {
                schemeUrl = AdsAppBaseActivity.normalizeScheme(url)
            }
            var succ = false
            try {
                // openUrl is tried first, and the scheme-based app launch only runs when it fails.
                // Deep-link tracking fires only when that fallback succeeds for an image-native
                // ad. On an exception, the message is logged and the succ value reached so far is
                // returned.
                succ = AdsAppBaseActivity.openUrl(ac, schemeUrl)
                if (!succ) {
                    succ = ServiceManager.getService(AppLaunchHandler::class.java).startAppWithScheme(ac,
                        schemeUrl)
                    if (succ && isFromImageNativeAd) {
                        trackDeepLink(ac)
                    }
                }
            } catch (ignore: Exception) {
                Logger.error("TAG", "action view $schemeUrl exception: $ignore")
            }
            return succ
        }
        return false
    }

    /**
     * With the ad event tracker enabled, two labels are sent, "open_url_app" and then
     * "deeplink_success". Otherwise one positive in-house result is recorded. Nothing is sent if
     * the activity supplies no ad model.
     */
    private fun trackDeepLink(ac: Activity?) {
        if (AppConstants.isAdEventTrackerEnabled) {
            val adModel = (ac as? AdModelProvider)?.getAdModel()
            if (adModel != null) {
                ServiceManager.getService(AdEventTracker::class.java).onAdLabel(adModel, "open_url_app")
                ServiceManager.getService(AdEventTracker::class.java).onAdLabel(adModel, "deeplink_success")
            }
        } else {
            val adModel = (ac as? AdModelProvider)?.getAdModel()

            adModel.let {
                if (adModel != null) {
                    ServiceManager.getService(InhouseAdTracker::class.java).trackAdResult(adModel, true)
                }
            }

        }
    }

    /**
     * Registers the detail data with ImageProvider. Each call should be matched by
     * onDetailDestroyed so the data does not stay registered.
     */
    override fun onDetailCreated(data: ArticleDetailData) {
        ImageProvider.addListener(data)
    }

    override fun onDetailDestroyed(data: ArticleDetailData) {
        ImageProvider.removeListener(data)
    }

    override fun createFragmentHelper(fragment: Fragment): BzActivityCallback {
        // This cast throws ClassCastException when the fragment is not an AdBrowserHost. After it,
        // the fragment is smart-cast for the constructor.
        fragment as AdBrowserHost
        return AdBrowserChromeClient(fragment)
    }

    companion object
}
