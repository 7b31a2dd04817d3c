/*
 * Hosts an ad landing page in a web view inside a fragment and turns page events into ad tracking.
 * onCreateView inflates the views. onActivityCreated has to run after it: it builds the handler,
 * reads the URL, cache and key arguments, attaches the bridge and both web clients, then loads the
 * first URL. shouldOverrideUrl, onPageStarted, onPageFinished and showLoadError take the
 * navigation events. For video native ads, each URL's latest state goes into urlStates and the
 * current URL is reported on stop. A message posted on pause blocks network loads if the page is
 * still not resumed two minutes later.
 */
package com.ss.android.application.article.ad.view.landingpage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.topbuzzBase.service.InhouseAdTracker
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ss.android.article.mynews.br.R
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.WebViewHelper
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.schema.AdsAppBaseActivity
import com.ss.android.application.app.schema.SchemeCallback
import com.ss.android.application.article.ad.gateway.startAppWithAppLink
import com.ss.android.application.article.ad.gateway.startAppWithScheme
import com.ss.android.application.article.ad.hybrid.AdModelProvider
import com.ss.android.application.article.ad.hybrid.WebAdDelegate
import com.ss.android.application.article.ad.model.ad.VideoNativeAd
import com.ss.android.application.article.detail.ArticleDetailHost
import com.ss.android.application.article.detail.ArticleDetailStatusView
import com.ss.android.application.article.detail.DetailStatusView
import com.ss.android.application.article.largeimage.DetailActionListener
import com.ss.android.buzz.BzActivityCallback
import com.ss.android.buzz.DiggStateHandler
import com.ss.android.buzz.WebViewDelegate
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.hybird.HybridWebUtils
import com.ss.android.framework.hybird.JsBridge
import com.ss.android.framework.hybird.SSWebView
import com.ss.android.framework.hybird.js.HybridJsCaller
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.setting.AppSettings
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.model.StatisticParams
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.FullscreenVideoFrame
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.kit.Logger
import com.ss.android.utils.webview.WebViewSwitch
import com.ss.android.utils.webview.WebViewUtils
import kotlin.coroutines.CoroutineContext

/**
 * Several host and listener methods are empty here. The ones that touch progress, fullscreen video
 * or file picking first check isDiggEnabled() and do nothing when it is false.
 */
class AdBrowserFragment : BaseFragment(), AdBrowserHost, DetailActionListener, DiggStateHandler, MessageHandler2.FragmentCallback {
    //<editor-fold desc="Fragment life cycle">
    lateinit var progressBar: ProgressBar
    lateinit var customImageView: SSImageView
    lateinit var customProgressParent: RelativeLayout
    /**
     * Set only by inflating the view stub in onCreateView, so it stays null until then; every use
     * null-checks it first.
     */
    var webView: SSWebView? = null
        private set
    /**
     * Created in onActivityCreated; handler calls made before that go through ?. and do nothing.
     */
    private var handler: MessageHandler2? = null
    /**
     * One runnable is reused so removeCallbacks can cancel a pending hide before a new one is
     * posted.
     */
    private var hideProgressRunnable: Runnable? = null
    lateinit var customViewLayout: FullscreenVideoFrame
    /**
     * Non-null while a fullscreen view is attached to customViewLayout; showCustomView refuses a
     * second view while it is set.
     */
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Held from handleFileChooser until the chooser result arrives, then cleared after one
     * delivery.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Set true by setProgress and false by hideProgressBar; refresh uses it to choose between
     * stopping and reloading.
     */
    private var loading: Boolean = false
    private var progressShown: Boolean = true
    lateinit var errorView: ArticleDetailStatusView
    lateinit var errorLayout: LinearLayout
    /**
     * Read from app data in onActivityCreated; when false, showCustomView ignores every fullscreen
     * request.
     */
    private var fullscreenAllowed: Boolean = true
    private var usesDarkBackground: Boolean = false
    private var cacheEnabled: Boolean = false
    var chromeClient: BzActivityCallback? = null
        private set
    private var webViewClient: AdBrowserWebViewClient? = null
    /**
     * Starts as the initial URL. Retry reloads it, and onPageFinished clears history when a
     * finished page matches it. onPause and onStop also read it.
     */
    var currentUrl: String? = null
        private set
    private var initialUrl: String? = null
    private var adKey: String? = null
    private var jsBridge: SchemeCallback? = null
    /**
     * Maps a URL to "" on visit, "finish" on load or "error" on failure; the key may be null. It
     * is filled only when the host's ad model is a VideoNativeAd.
     */
    private val urlStates = HashMap<String?, String?>()
    private val appData = AppData.getInstance()

    protected val layoutId: Int
        get() = R.layout.ad_browser_fragment

    override fun reset() {

    }

    override fun setDigging(digging: Boolean) {

    }

    override fun setDiggVisible(visible: Boolean) {

    }

    /**
     * Removing before posting means repeated completions move the hide later instead of queueing
     * several. Two completions 300 ms apart hide the bar 500 ms after the second.
     */
    override fun onLoadComplete() {
        if (!isDiggEnabled()) {
            return
        }
        hideProgressRunnable?.apply {
            handler?.removeCallbacks(this)
            handler?.postDelayed(this, 500)
        }
    }

    /**
     * The web view comes from a view stub whose layout is set just before inflation, so it exists
     * only after this method. The progress bar starts out visible.
     */
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        val view = inflater.inflate(layoutId, group, false)

        progressBar = view.findViewById(R.id.ss_htmlprogessbar)
        progressBar.visibility = View.VISIBLE

        customImageView = view.findViewById(R.id.custom_img_view)

        customProgressParent = view.findViewById(R.id.custom_progress_parent)

        val stub = view.findViewById(R.id.vs_webview) as ViewStub
        stub.layoutResource = R.layout.only_webview
        webView = stub.inflate() as SSWebView
        webView?.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        if (AppConstants.webViewSwitchOn) {
            WebViewSwitch.setEnabled(true)
        }

        customViewLayout = view.findViewById(R.id.customview_layout)
        // When the fullscreen frame hides itself, the chrome client is told so it can end its
        // custom view.
        customViewLayout.setListener(object : FullscreenVideoFrame.Listener {
            override fun onHideFullscreenVideoFrame() {
                if (chromeClient != null) {
                    chromeClient!!.onHideCustomView()
                }
            }
        })

        errorView = view.findViewById(R.id.error_view)
        errorLayout = view.findViewById(R.id.error_layout)

        return view
    }

    /**
     * Setup order matters: the handler and hide runnable must exist before any progress callback,
     * and both web clients are set before the first load at the end.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)

        handler = MessageHandler2(this)

        hideProgressRunnable = Runnable { hideProgressBar() }
        fullscreenAllowed = appData.isFullscreenAllowed()
        usesDarkBackground = false
        // Defaults to "" so loadUrl gets a non-null URL even without arguments.
        initialUrl = ""
        val arguments = arguments
        if (null != arguments) {
            initialUrl = arguments.getString("bundle_url", "")
            cacheEnabled = arguments.getBoolean(BUNDLE_APP_CACHE_ENABLED, false)
            adKey = arguments.getString(BUNDLE_AD_KEY, "")
        }
        // Any exception from the cookie manager is ignored so the rest of setup still runs.
        try {
            CookieManager.getInstance().setAcceptCookie(true)
        } catch (e: Exception) {
        }

        val webViewDelegate = ServiceManager.getService(WebViewDelegate::class.java)
        val activity = getHostActivity()
        val webView = webView

        if (webView != null) {
            webViewDelegate.attachWebView(activity, true, webView)

            appData.setupWebView(webView)

            // The bridge is built once per fragment instance, with event params taken from the
            // host if it is an ArticleDetailHost.
            if (jsBridge == null) {
                jsBridge = appData.createJsBridge(activity, webView, buildEventParams()) as SchemeCallback
                jsBridge!!.setStatisticsTracker(paramHelper)
            }
            webViewClient = AdBrowserWebViewClient(this)
            webView.webViewClient = webViewClient
            chromeClient = ServiceManager.getService(WebViewDelegate::class.java).createFragmentHelper(this)
            // If the service's helper is not a WebChromeClient, the safe cast gives null and the
            // web view has no chrome client.
            webView.webChromeClient = chromeClient as? WebChromeClient

            // The no-cache argument takes priority over the cache flag. With both set to true, the
            // mode is LOAD_NO_CACHE.
            if (arguments != null && arguments.getBoolean(BUNDLE_LOAD_NO_CACHE, false)) {
                webView.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
            } else {
                webView.settings?.cacheMode = if (cacheEnabled) WebSettings.LOAD_CACHE_ELSE_NETWORK else WebSettings.LOAD_DEFAULT
            }
            // The check is strictly greater, so nested scrolling is turned on only from API 22 up.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                webView.isNestedScrollingEnabled = true
            }
            errorView.setStatusViewCallback(object : DetailStatusView.StatusViewCallback {

                // Retry does nothing while offline, so the error layout stays up until a network
                // is available.
                override fun onRetry() {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        this@AdBrowserFragment.webView?.loadUrl(currentUrl)
                        clearHistoryDelayed(500)
                        errorLayout.visibility = View.GONE
                    }
                }
            })
            currentUrl = initialUrl
            // Offline, the retry view is shown but the initial load is still attempted below.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                errorLayout.visibility = View.VISIBLE
                errorView.showRetry()
            }
            loadUrl(initialUrl)
        }
    }

    /**
     * Network loads are unblocked and the pending block message is cancelled before
     * super.onResume, so a resume within two minutes of a pause leaves loads allowed.
     */
    override fun onResume() {
        webView?.settings?.blockNetworkLoads = false
        handler?.removeMessages(MSG_CHECK_NETWORK_LOAD)
        super.onResume()
        WebViewUtils.resume(webView)
        updateBackgroundColor()
        jsBridge?.onResume()
    }

    /**
     * Returns at once unless usesDarkBackground is set. Otherwise it picks the night or day color
     * from the app setting.
     */
    private fun updateBackgroundColor() {
        if (!usesDarkBackground) {
            return
        }
        if (webView != null) {
            webView!!.setBackgroundColor(ContextCompat.getColor(context!!, if (AppSettings.getInstance().enabled) R.color.browser_fragment_bg_night else R.color.browser_fragment_bg))
        }
    }

    /**
     * The block check is posted only if the activity is not finishing and the current URL is not
     * one that must keep the network.
     */
    override fun onPause() {
        super.onPause()
        WebViewUtils.pause(webView)
        HybridWebUtils.pauseWebView(getHostActivity(), webView)
        getHostActivity()?.apply {
            if (!isFinishing && !HybridJsCaller.shouldKeepNetwork(currentUrl)) {
                this@AdBrowserFragment.handler?.sendEmptyMessageDelayed(MSG_CHECK_NETWORK_LOAD, MESSAGE_DELAY_MS)
            }
        }
    }

    /**
     * Reports the current URL on every stop, not only when the fragment is destroyed.
     */
    override fun onStop() {
        super.onStop()
        reportCurrentUrl()
    }

    override fun onDestroy() {
        super.onDestroy()
        jsBridge?.onDestroy()
        HybridWebUtils.destroyWebView(webView)
    }
    //</editor-fold>

    //<editor-fold desc="Interface callbacks">
    override fun refresh() {
        if (loading){
            webView?.stopLoading()
        }
        else{
            webView?.reload()
        }
    }

    fun asWebView(): WebView? = webView

    override fun getHostActivity(): Activity? = activity

    /** The page is active while it is resumed: progress and load errors show only then. */
    override fun isDiggEnabled(): Boolean = isPageResumed

    override fun getHeartDrawable(): JsBridge {
        return jsBridge as JsBridge
    }

    override fun onClose() {}

    override fun onAction(d: DetailActionItem, paraInfo: ParaInfo) {}

    /**
     * Cancels any pending hide so a hide from an earlier page load cannot hide the bar mid-load.
     * The loading flag is set even when the bar is not shown.
     */
    override fun setProgress(progress: Int) {
        if (!isDiggEnabled()) {
            return
        }
        loading = true
        if (!progressShown) return

        // Exceptions from setting the progress are ignored so the bar is still made visible below.
        try {
            progressBar!!.progress = progress
        } catch (ignored: Exception) {

        }

        handler?.removeCallbacks(hideProgressRunnable)
        progressBar.visibility = View.VISIBLE
    }

    /**
     * A second request while a view is shown is answered at once by telling its callback the view
     * is hidden.
     */
    override fun showCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
        if (!isDiggEnabled()) {
            return
        }
        if (!fullscreenAllowed) return

        if (customView != null) {
            callback?.onCustomViewHidden()
            return
        }

        val activity = getHostActivity()

        // The title bar is hidden only when the host is an AdBrowserActivity; other hosts keep
        // theirs.
        if (activity is AdBrowserActivity) {
            activity.hideTitleBar()
        }

        customViewCallback = callback
        customViewLayout.addView(view)
        customView = view
        customViewLayout.visibility = View.VISIBLE
        customViewLayout.requestFocus()
    }

    /**
     * Restores the title bar, hides and empties the frame, then notifies the stored callback last.
     * With no custom view shown, only the callback is dropped.
     */
    override fun hideCustomView() {
        if (!isDiggEnabled()) {
            return
        }
        if (customView == null) {
            customViewCallback = null
            return
        }
        val activity = getHostActivity()
        if (activity is AdBrowserActivity) {
            activity.showTitleBar()
        }
        customViewLayout.visibility = View.GONE
        customViewLayout.removeView(customView)
        customView = null
        customViewCallback?.onCustomViewHidden()
    }

    override fun setPageTitle(title: String?) {}

    /**
     * Always returns true, so the web view treats the request as handled here.
     */
    override fun handleFileChooser(filePathCallback: ValueCallback<Array<Uri>>?): Boolean {
        if (!isDiggEnabled()) {
            return true
        }

        this.filePathCallback = filePathCallback
        launchImageChooser()

        return true
    }

    /**
     * Asks for any openable image through a system chooser, under a request code that
     * onActivityResult filters on.
     */
    private fun launchImageChooser() {

        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE)
    }

    /**
     * The chrome client sees every result first; only the file chooser code goes on to
     * handleFileChooserResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (chromeClient != null) {
            chromeClient!!.onActivityResult(requestCode, resultCode, intent)
        }
        if (requestCode != FILECHOOSER_RESULTCODE) return
        handleFileChooserResult(requestCode, resultCode, intent)

    }

    /**
     * A cancelled pick delivers null. Clip data gives one URI per item, but a non-null data string
     * then replaces that with a single URI. Two picks in clip data and no data string give a
     * two-element array.
     */
    private fun handleFileChooserResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        var result: Array<Uri>? = null
        if (requestCode == FILECHOOSER_RESULTCODE && filePathCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                val dataString = intent?.dataString
                val clipData = intent?.clipData
                if (clipData != null) {
                    result = Array(clipData.itemCount) { Uri.EMPTY }
                    for (i in 0 until clipData.itemCount) {
                        result[i] = clipData.getItemAt(i).uri
                    }
                }
                if (dataString != null) {
                    result = arrayOf(Uri.parse(dataString))
                }
            }
            filePathCallback!!.onReceiveValue(result)
            filePathCallback = null
        }
    }

    private fun shouldOverrideUrlLocal(url: String): Boolean {
        val adModel = (getHostActivity() as? AdModelProvider)?.adModel
        if (adModel is VideoNativeAd) {
            if (ActivityUtils.isHttpUrl(url) && (url.endsWith(".apk") || url.contains(".apk?"))) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    getHostActivity()?.startActivity(intent)
                    return true
                } catch (e: Exception) {
                    ThrowableReporter.reportSafely(e)
                }

            }
        }
        return false
    }


    /**
     * Returns true when the URL is handled outside the web view. Every URL is recorded first. http
     * URLs go through the store-host check and then shouldOverrideUrlLocal. Other schemes go
     * through the bridge, the app's interceptor, openUrl and then scheme launch, in that order.
     */
    fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {


        recordUrlVisit(url)

        url?.apply {
            if (ActivityUtils.isHttpUrl(this)) {
                try {
                    val uri = Uri.parse(this)
                    val host = uri.host
                    // The host is lowercased first, so mixed-case store links still match.
                    if (host != null && host.lowercase().startsWith("play.google.com")) {
                        // Try handle google play urls
                        return getHostActivity()?.startAppWithAppLink(this) ?: false
                    }
                } catch (e: Exception) {
                    ThrowableReporter.reportSafely(e)
                }

                return shouldOverrideUrlLocal(this)
            } else {
                try {
                    val uri = Uri.parse(this)
                    val scheme = uri.scheme?.lowercase()
                    // An empty scheme or "about" stays in the web view.
                    if (TextUtils.isEmpty(scheme) || "about" == scheme) {
                        return false
                    }

                    // A bridge exception is only logged, and the URL goes on to the next handlers.
                    if (jsBridge != null) {
                        try {
                            if ((jsBridge as SchemeCallback).handleUri(uri)) return true
                        } catch (ex: Exception) {
                            Logger.d("AdBrowserFragment", "TTAndroidObj handleUri exception: $ex")
                        }

                    }
                    if (appData.interceptUrl(this)) {
                        return true
                    }
                    // Only sslocal and localsdk URLs are normalized; any other scheme is passed on
                    // unchanged.
                    val finalUrl = if ("sslocal" == scheme || "localsdk" == scheme) {
                        AdsAppBaseActivity.normalizeScheme(this)
                    } else {
                        this
                    }
                    var handled = false
                    try {
                        handled = AdsAppBaseActivity.openUrl(getHostActivity(), finalUrl)
                        if (!handled) {
                            handled = getHostActivity()?.startAppWithScheme(finalUrl) ?: false
                        }

                        if (handled) {
                            val inhouseAdTracker = ServiceManager.getService(InhouseAdTracker::class.java)
                            val adSource = (getHostActivity() as? AdModelProvider)?.adModel
                            // Tracking needs an ad model; with or without one, a handled URL
                            // returns true.
                            if (adSource == null) {
                                return true
                            } else {
                                inhouseAdTracker.trackAdResult(adSource, true)
                            }
                        }
                    } catch (ex: Exception) {
                        Logger.d("AdBrowserFragment", "action view $finalUrl exception: $ex")
                    }
                    return handled

                } catch (ex: Exception) {
                    // A parse failure is logged and the method falls through to return false.
                    Logger.d("AdBrowserFragment", "view url $this exception: $ex")
                }

            }
        }
        return false
    }

    /**
     * Loads with no referer, skipRefreshSwitch on, no history proxy and no later history clear.
     */
    fun loadUrl(url: String?) {
        loadPage(url, webView, null, true, false, false)
    }

    /**
     * A null view is ignored. newTaskIfAppLink clears the web view's history one second after the
     * load starts.
     */
    fun loadPage(url: String?, view: WebView?, referer: String?,
                 skipRefreshSwitch: Boolean, historyProxy: Boolean,
                 newTaskIfAppLink: Boolean) {
        if (view == null) return
        WebViewHelper.loadUrlWithOptions(url, view, referer, skipRefreshSwitch, historyProxy)
        if (newTaskIfAppLink) {
            clearHistoryDelayed(1000)
        }
    }

    /**
     * The redirect is tracked before the isDiggEnabled() check. The error UI needs an ad model and a
     * non-null URL.
     */
    fun showLoadError(url: String?) {

        putUrlState(url, "error")

        val inhouseAdTracker = ServiceManager.getService(InhouseAdTracker::class.java)
        (getHostActivity() as? AdModelProvider)?.apply {
            adModel?.let { adModel ->
                url?.let {
                    inhouseAdTracker.trackAdRedirect(adModel, it)
                    if (!isDiggEnabled()) {
                        return
                    }

                    // onLoadComplete schedules the progress hide, and about:blank replaces the
                    // failed page under the error layout.
                    onLoadComplete()
                    webView?.loadUrl("about:blank")
                    errorLayout.visibility = View.VISIBLE
                    errorView.showRetry()
                }
            }
        }
    }

    /**
     * Forwards the web view to the shared helper with this fragment's tag and step name.
     */
    fun updateHistory(view: WebView?) {
        WebViewHelper.onWebViewPrepared(view, "AdBrowserFragment", "updateHistory")
    }

    fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {

        // Marks the URL as visited with an empty state, the same as shouldOverrideUrl does.
        recordUrlVisit(url)


    }

    /**
     * The state and URL tracking happen before the isDiggEnabled() check, so they are recorded even
     * when the rest is skipped. Nothing runs past putUrlState without an ad model and a non-null
     * URL.
     */
    fun onPageFinished(webView: WebView?, url: String?, jsonArray: JsonArray) {

        putUrlState(url, "finish")

        val inhouseAdTracker = ServiceManager.getService(InhouseAdTracker::class.java)
        (getHostActivity() as? AdModelProvider)?.apply {
            adModel?.let { adModel ->
                url?.let {
                    inhouseAdTracker.trackAdUrl(adModel, it)

                    if (!isDiggEnabled()) {
                        return
                    }

                    (getHostActivity() as? BackStateListener)?.onBackStateChanged(webView != null && webView.canGoBack())


                    // The ad bridge is injected only when an ad key was passed in and the page is
                    // not about:blank.
                    if ("about:blank" != url && !TextUtils.isEmpty(adKey)) {
                        webView?.let { ServiceManager.getService(WebAdDelegate::class.java).injectBridge(it, requireContext()) }
                    }

                    // A zero delay still posts to the view's queue, so history is cleared just
                    // after this callback when the initial URL finishes.
                    if (currentUrl == url) {
                        clearHistoryDelayed(0)
                    }

                    // The array is wrapped as {"result": [...]} and sent to the page as an event.
                    // The client's history is reset afterward, and exceptions from either step are
                    // ignored.
                    try {
                        val wJson = JsonObject()
                        wJson.add("result", jsonArray)
                        HybridJsCaller.sendEvent(webView, "GeckoShouldInterceptRequestCall", wJson.toString())
                        webViewClient?.resetHistory()
                    } catch (ignored: Exception) {

                    }

                }
            }
        }

    }

    /**
     * The clear runs on the web view's queue after the delay and reads the webView field again at
     * that point.
     */
    private fun clearHistoryDelayed(delayMs: Long) {
        webView?.apply {
            postDelayed({
                webView?.clearHistory()
            }, delayMs)
        }
    }

    /**
     * Always clears the loading flag, even when the bar is already hidden.
     */
    private fun hideProgressBar() {
        loading = false
        if (progressBar!!.visibility == View.VISIBLE && progressShown) {
            progressBar.visibility = View.GONE
        }
    }
    //</editor-fold>

    //<editor-fold desc="Tools">

    fun buildEventParams(): StatisticParams {
        val logPb = AppEvents.LogPbEvent()
        (getHostActivity() as? ArticleDetailHost)?.apply {
            logPb.combineEvent(sourceParam, this.getEventParams(true))
        }
        return logPb
    }
    //</editor-fold>

    override val coroutineContext: CoroutineContext
        get() = super.coroutineContext

    override fun isAnimating(): Boolean {
        return false
    }

    /**
     * Runs two minutes after a pause unless onResume cancels it first. Network loads are blocked
     * only when isDiggEnabled() is false, and an exception from the settings is ignored.
     */
    override fun handleMessage(message: Message?) {
        when (message?.what) {
            MSG_CHECK_NETWORK_LOAD -> {
                if (!isDiggEnabled()) {
                    webView?.apply {
                        try {
                            settings?.blockNetworkLoads = true
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty state marks a URL as seen but not yet finished or failed.
     */
    private fun recordUrlVisit(url: String?) {
        putUrlState(url, "")
    }

    /**
     * A later state for the same URL overwrites the earlier one: a page that starts then finishes
     * ends as "finish".
     */
    private fun putUrlState(url: String?, state: String?) {
        if ((getHostActivity() as? AdModelProvider)?.adModel is VideoNativeAd) {
            urlStates.put(url, state)
        }
    }

    /**
     * Reports only for VideoNativeAd models and only when a current URL is set.
     */
    private fun reportCurrentUrl() {
        if ((getHostActivity() as? AdModelProvider)?.adModel is VideoNativeAd) {
            val inhouseAdTracker = ServiceManager.getService(InhouseAdTracker::class.java)
            (getHostActivity() as? AdModelProvider)?.adModel?.apply {
                currentUrl?.let {
                    inhouseAdTracker.trackAdUrl(this, it)
                }
            }
        }
    }

    /**
     * A host activity implementing this learns after each finished page whether the web view can
     * go back.
     */
    interface BackStateListener {
        fun onBackStateChanged(canGoback: Boolean)
    }

    companion object {
        const val BUNDLE_APP_CACHE_ENABLED = "bundle_enable_app_cache"
        const val BUNDLE_LOAD_NO_CACHE = "bundle_load_no_cache"
        const val BUNDLE_AD_KEY = "extra_ad_key"
        /**
         * Two minutes: the wait between a pause and the block check in handleMessage.
         */
        private const val MESSAGE_DELAY_MS: Long = 120000 // 2 min
        /**
         * The what-value that onPause posts, onResume removes and handleMessage acts on.
         */
        private const val MSG_CHECK_NETWORK_LOAD = 10011
        /**
         * Request code used to start the image chooser and to match its result.
         */
        private const val FILECHOOSER_RESULTCODE = 1000
    }

}
