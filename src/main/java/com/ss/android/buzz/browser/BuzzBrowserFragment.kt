/*
 * Extends the base browser fragment with page-open statistics, a spinning loading indicator,
 * cookie copying for the app's own domain, and JS bridge modules. When the view is created, it
 * registers for account refreshes and EventBus events and installs its bridge modules.
 * onActivityCreated can rewrite the bundle URL with app and device query parameters, creates the
 * JS bridge object, records the page start time and reports the site-open event. Later, progress
 * and DOM-ready callbacks measure against that start time, and several main-thread EventBus
 * subscribers either push a RefreshActivity event to the page or re-copy cookies and reload.
 * onDestroyView undoes the EventBus registration and stops the animator.
 */
package com.ss.android.buzz.browser

import android.animation.ObjectAnimator
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.webkit.WebView
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.model.BridgeResult
import com.ss.android.application.app.browser.BrowserFragment
import com.ss.android.application.app.tokensdk.TokenSdkHelper
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.application.social.account.manager.SocialAccountManager
import com.ss.android.application.ugc.UgcConstants
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.config.UgcAppInfo
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.buzz.bridge.module.event.StatisticBridgeModule
import com.ss.android.buzz.bridge.module.image.impl.ImageUploadModuleImpl
import com.ss.android.buzz.bridge.module.ug.impl.ContactModuleImpl
import com.ss.android.buzz.bridge.module.ug.impl.InviteModuleImpl
import com.ss.android.buzz.event.HideLoadingEvent
import com.ss.android.buzz.event.InviteActionEvent
import com.ss.android.buzz.event.WebViewRefreshEvent
import com.ss.android.buzz.event.BuzzEvents.RdSearchWebviewDomReady
import com.ss.android.buzz.event.BuzzEvents.RdWebSiteOpen
import com.ss.android.buzz.event.BuzzEvents.RdWebSiteOpenSuccess
import com.ss.android.buzz.magic.HeloJsBridge
import com.ss.android.buzz.share.ShareTagEvent
import com.ss.android.framework.AppContext
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.i18n.bridge_base.BridgeRegistry
import com.ss.android.i18n.bridge_base.event.BridgeContextEvent
import com.ss.android.i18n.bridge_js.event.DomReadyEvent
import com.ss.android.i18n.bridge_js.module.DomReadyBridge
import com.ss.android.utils.app.AppLocaleManager
import com.ss.android.utils.getOrNull
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

open class BuzzBrowserFragment : BrowserFragment(), AccountRefreshListener {
    /**
     * Set just before the super call in onActivityCreated; domReady subtracts it to get the
     * DOM-ready duration.
     */
    private var pageStartTime: Long = 0
    private var domReadyTime: Long = 0
    /**
     * Latches after the first progress report, so the success event is sent at most once per
     * fragment instance.
     */
    private var progressReported: Boolean = false
    /**
     * Stays "banner" unless the page URL carries an enter_from parameter; reportClick sends it as
     * the position.
     */
    private var enterFrom = "banner"
    override fun getLayoutId(): Int {
        return R.layout.buzz_browser_fragment
    }

    private var isDomReady = false
    /**
     * The animator has no target object, so the update listener below copies each value from 0 to
     * 360 degrees onto customImageView's rotation.
     */
    private val loadingAnimator = ObjectAnimator.ofFloat(0f, 360f)
    /**
     * Captured in loadBrowserPage so reportHost can attach the referer to the success event later.
     */
    private var referer2 : String = ""

    /**
     * Runs on every refresh, whether or not it succeeded, and tells the page to refresh.
     */
    override fun onAccountRefresh(isSuccess: Boolean, code: Int, accountInfo: AccountInfo?) {
        openFileChooser()
    }

    private fun openFileChooser() {
        val params = JSONObject()
        // Does nothing when heloJsObject is null, for example when the bridge is disabled.
        heloJsObject?.sendJsonEvent("RefreshActivity", params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both registrations here are undone in onDestroyView.
        SocialAccountManager.getInstance().registerListener(this)
        EventBus.getDefault().register(this)

        // Open, so subclasses can change which bridge modules are registered.
        getBridgeName()
    }

    private fun putAdExtra(host : String, referer: String) {
        StatisticSender.sendEvent(
            RdWebSiteOpen(
            host = host,
            referer = referer
        ))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val useUniversalParams = arguments?.getBoolean("use_universal_params", false) ?: false
        val shouldShowProgress =  arguments?.getBoolean("show_loading", false) ?: false
        // With show_loading, the default progress bar is hidden and replaced by the rotating
        // image.
        if (shouldShowProgress) {
            scrollNestedToTop()
        }
        // The URL is rewritten before the super call, so the arguments already hold the new URL
        // when super runs.
        if (useUniversalParams) {
            arguments?.let {
                arguments?.putString("bundle_url", processUrl(arguments?.getString("bundle_url") ?: ""))
            }
            // try use once.
            arguments?.putBoolean("use_universal_params", false)
        }

        if (AppConstants.isHeloBridgeEnabled) {
            // The bridge object is created only once and reused on later passes.
            if (heloJsObject == null) {
                heloJsObject = HeloJsBridge(webView.context, webView, getStatisticParams())
                heloJsObject?.setListener(jsCallback)
            }
        }

        pageStartTime = System.currentTimeMillis()
        super.onActivityCreated(savedInstanceState)
        
        val bundleUrl = arguments?.getString("bundle_url")
        // Falls back to an empty host when there is no bundle_url or the URL has no host.
        val host = bundleUrl?.let{ Uri.parse(bundleUrl).host } ?: ""
        val referer = arguments?.getString("referer") ?: ""
        putAdExtra(host, referer)
    }

    private fun scrollNestedToTop() {
        this.setProgressVisible(false)
        customImageView.setImageResource(R.drawable.browser_loading)
        progressParent.visibility = View.VISIBLE
        // One full turn per second, at constant speed, repeating until hideCustomProgress or
        // onDestroyView cancels it.
        loadingAnimator.duration = 1000
        loadingAnimator.interpolator = LinearInterpolator()
        loadingAnimator.repeatCount = ObjectAnimator.INFINITE
        loadingAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            customImageView.rotation = value
        }
        loadingAnimator.start()
    }

    private fun processUrl(url : String) : String {
        // appendQueryParameter adds to any existing query and does not replace keys that are
        // already present; values are percent-encoded.
        var mbuilder = Uri.parse(url).buildUpon().appendQueryParameter("helo_ver", AppConstants.APP_VERSION_NAME)
                .appendQueryParameter("helo_api_ver", AppConstants.API_VERSION.toString() + "")
                .appendQueryParameter("helo_language", AppLocaleManager.UILocale().getLanguage())
                .appendQueryParameter("helo_region", AppLocaleManager.AppLocale().getLanguage())
                .appendQueryParameter("device_id", ServiceManager.getService(AppStateManager::class.java).getSessionId())
                .appendQueryParameter("helo_aid", AppConstants.APP_ID.toString() + "")
                .appendQueryParameter("channel", "gp").appendQueryParameter("device_type", Build.MODEL)
                .appendQueryParameter("os", "android")
                .appendQueryParameter("version_code", AppConstants.APP_VERSION_CODE_SHORT.toString() + "")
                .appendQueryParameter("long_version_code", AppConstants.APP_VERSION_CODE.toString() + "")
        try {
            var osVersion = Build.VERSION.RELEASE
            // Long release strings are cut to their first 10 characters; a 12-character value
            // keeps only the first 10.
            if (osVersion != null && osVersion.length > 10) {
                osVersion = osVersion.substring(0, 10)
            }
            mbuilder.appendQueryParameter("os_version", osVersion)
        } catch (e: Exception) {
        }
        return mbuilder.toString()
    }

    override fun onArgumentsRead() {
        super.onArgumentsRead()
        if (Uri.parse(url).getQueryParameter("enter_from") != null) {
            enterFrom = Uri.parse(url).getQueryParameter("enter_from")
        }
    }

    override fun onPrepare() {
        super.onPrepare()
        val tmpUrl = Uri.parse(url)
        val activityName = tmpUrl.getQueryParameter("activity_name")
        // Only pages with an activity_name get the bridge's activity name, a click event and the
        // fixed user agent string, which replaces the whole default agent.
        if (activityName != null) {
            (heloJsObject as HeloJsBridge).setActivityName(activityName)
            reportClick(activityName)
            // add user agent
            val webSettings = webView.getSettings()
            val tmpAgent = "helo_"
            webSettings.setUserAgentString(tmpAgent)
        }
    }

    private fun reportClick(activityName: String) {
        // For activityName "invite" and no enter_from, this sends "invite_click" with position
        // "banner".
        val tagEvent = ShareTagEvent(activityName + "_click")
        val param = mapOf("position" to enterFrom)
        tagEvent.combineMapV3(param)
        StatisticSender.sendEvent(tagEvent)
    }


    override fun onUrlLoaded(url: String) {
        val host = Uri.parse(url).host
        try {
            // Copy the app's cookies to the loaded page when it is on the app's domain
            val cookieUrl = UgcAppInfo.getCookieUrl(AppContext.application)
            val domain = UgcDependencies.get().getSettings().getDomain()
            // The host must equal the configured domain or end with "." plus that domain, ignoring
            // case. With domain "example.com", "m.example.com" passes but "badexample.com" fails
            // because the dot is required.
            if (host == null || domain.isEmpty() ||
                    !(host.equals(domain, true) || host.endsWith(".$domain", true))) {
                return
            }
            val result = ServiceManager.getService(NetClientSettings::class.java).getCookieManager()
                    ?.getCookie(cookieUrl) ?: ""
            if (!TextUtils.isEmpty(result)) {
                // Cookies are split on ";" with trailing empty pieces dropped, and each piece is
                // set separately against the page host.
                var cookies = result.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (cookie in cookies) {
                    ServiceManager.getService(NetClientSettings::class.java).getCookieManager()?.setCookie(host, cookie)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun loadBrowserPage(url: String?, view: WebView?, referer: String?, loadWithFilter: Boolean, shouldAdStat: Boolean, isFromWeb: Boolean) {
        // Stored before delegating so the value is ready when progress is later reported.
        this.referer2 = referer ?: ""
        super.loadBrowserPage(url, view, referer, loadWithFilter, shouldAdStat, isFromWeb)
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doInviteAction(event: InviteActionEvent) {
        openFileChooser()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doPostAction(event: UgcConstants) {
        openFileChooser()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reCheckParams(event : WebViewRefreshEvent) {
        // 设置分享参数后重新 check 一遍参数是否正常
        onUrlLoaded(url)
        // Runs after the cookies are re-copied, so the reload sends them.
        getWebView().reload()
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun hideCustomProgress(event : HideLoadingEvent) {
        // Stops the spinner and hides its container; the animator can be restarted only through
        // scrollNestedToTop.
        loadingAnimator.cancel()
        progressParent.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun domReady(event : DomReadyEvent) {
        this.domReadyTime = System.currentTimeMillis()
        this.isDomReady = event.isReady()
        // For example, a start at 1000 ms and DOM ready at 1800 ms reports 800.
        StatisticSender.sendEvent(RdSearchWebviewDomReady(domReadyTime - pageStartTime))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SocialAccountManager.getInstance().unregisterViewCallback(this)
        EventBus.getDefault().unregister(this)
        loadingAnimator.cancel()
    }

    override fun onProgressEvent(progress: Int, url: String?) {
        // Reports once, when loading first reaches 50 percent for a non-null URL.
        if (progress >= 50 && !progressReported && url != null) {
            reportHost(Uri.parse(url).host)
            // Set even when the host is empty and nothing was sent, so such a page never reports
            // success.
            progressReported = true
        }
    }

    private fun reportHost(host: String?) {
        if (!host.isNullOrEmpty()) {
            StatisticSender.sendEvent(
                RdWebSiteOpenSuccess(
                host = host,
                referer = referer2
            ))
        }
    }

    override fun isTitleOverridden(): Boolean {
        // The title counts as overridden whenever the fragment is attached to an activity.
        return activity != null
    }

    open fun getBridgeName() {
        val lifecycle = lifecycle
        JsBridgeManager.instance.let {
            // Each module is registered against this fragment's lifecycle; ImageUploadModuleImpl
            // is a shared object rather than a new instance.
            it.register(DomReadyBridge(), lifecycle)
            it.register(ContactModuleImpl(), lifecycle)
            it.register(InviteModuleImpl(), lifecycle)
            it.register(ImageUploadModuleImpl, lifecycle)
        }
        // The statistic module goes through a freshly created BridgeRegistry on each call.
        BridgeRegistry().registerHandlerModules(StatisticBridgeModule())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the EventBus registration held by the shared image upload module.
        ImageUploadModuleImpl.unregisterEventBus()
    }

    @Throws(JSONException::class)
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyTokenHeaderData(event: BridgeContextEvent) {
        val json = JSONObject()
        val tokenSdkHelper = ServiceManager.getService(TokenSdkHelper::class.java)
        // If the header lookup gives null, JSONObject.put removes the key, so the page receives an
        // object without x-tt-token.
        json.put("x-tt-token",
            tokenSdkHelper.getHeaders(currentUrl).getOrNull("X-Tt-Token"))
        // The result is delivered through the bridge context carried by the event, so the call
        // that raised it gets the answer.
        event.iBridgeContext.callback(BridgeResult.createSuccessResult(json,"success"))
    }
}
