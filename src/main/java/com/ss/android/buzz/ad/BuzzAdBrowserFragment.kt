/*
 * Shows an ad landing page in a WebView and reports how that page loads. onCreateView inflates the
 * views. onActivityCreated attaches the clients, the JS bridge and monitoring, copies cookies for
 * the URL and starts the load. MyWebViewClient decides which URLs stay in the page and which go to
 * downloads, the store, the bridge or other apps, and it reports success, failure and ad labels.
 * MyWebChromeClient drives the progress bar, file picking and fullscreen video. When the fragment
 * stays paused for two minutes, network loads are blocked until onResume.
 */
package com.ss.android.buzz.ad

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mainpage.MainPageCallbacks
import com.ss.android.application.app.schema.AdsAppBaseActivity
import com.ss.android.application.article.ad.gateway.startAppWithAppLink
import com.ss.android.application.article.ad.gateway.startAppWithScheme
import com.ss.android.application.article.ad.hybrid.AdModelProvider
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.buzzad.BuzzAdProvider
import com.ss.android.application.article.buzzad.getAdLocalConfig
import com.ss.android.application.article.detail.ArticleDetailStatusView
import com.ss.android.application.article.detail.DetailStatusView
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.config.UgcAppInfo
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.WebViewDelegate
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.framework.AppContext
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.hybird.BaseWebChromeClient
import com.ss.android.framework.hybird.HybridWebUtils
import com.ss.android.framework.hybird.JsBridge
import com.ss.android.framework.hybird.SSWebView
import com.ss.android.framework.hybird.WebMonitorReporter
import com.ss.android.framework.hybird.bridge.HybridJsCaller
import com.ss.android.framework.page.BaseActivity
import com.ss.android.framework.page.BaseFragment
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.FullscreenVideoFrame
import com.ss.android.uilib.base.SSImageView
import com.ss.android.utils.app.ActivityUtils
import org.json.JSONObject

/**
 * Messages posted to mHandler come back to handleMsg through MessageHandler2.FragmentCallback.
 */
class BuzzAdBrowserFragment : BaseFragment(), MessageHandler2.FragmentCallback {
    lateinit var progressBar: ProgressBar
        private set
    lateinit var imageView: SSImageView
        private set
    lateinit var progressParent: RelativeLayout
        private set
    var webView: SSWebView? = null
        private set
    var url: String? = null
        private set
    var customViewLayout: FullscreenVideoFrame? = null
        private set
    var customView: View? = null
    var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Set on every progress callback and cleared only when hideCallback runs, so reloadOrStop
     * stops a running load and otherwise reloads.
     */
    private var isLoading = false
    /**
     * Guards the one-time "open_url_h5" label in onPageFinished, so later navigations do not send
     * it again.
     */
    var isPageFinished = false
    /**
     * Makes reportHostAtProgress send the host only once for the whole life of the fragment.
     */
    private var mHasReportedHost = false
    var jsBridge: JsBridge? = null
        private set
    /**
     * Pairs startActivityForResult in openImageChooser with the check in onActivityResult.
     */
    private val fileChooserRequestCode = 10000
    /**
     * Held from onShowFileChooser until a result arrives, then set to null; a new chooser request
     * replaces any pending one.
     */
    var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    private lateinit var errorLayout: LinearLayout
    private lateinit var errorView: ArticleDetailStatusView
    /**
     * Delivers delayed message 10011 to handleMsg and also runs hideCallback.
     */
    private val mHandler: Handler = MessageHandler2(this)
    /**
     * Kept as one lazy instance because removeCallbacks only cancels the exact Runnable that was
     * posted.
     */
    private val hideCallback: Runnable by lazy { Runnable { hideProgress() } }
    private val webChromeClient: MyWebChromeClient by lazy { MyWebChromeClient() }
    private val webViewClient: MyWebViewClient by lazy { MyWebViewClient() }
    /**
     * Read from appData in onActivityCreated; when false, onShowCustomView ignores fullscreen
     * requests.
     */
    var isCustomViewEnabled = true
        private set
    private val appData: AppData by lazy { AppData.getInstance() }
    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            // Message 10011 is posted by onPause and removed by onResume, so it only fires if the
            // fragment stayed paused for the full delay; failures while setting the flag are
            // ignored.
            10011 -> if (!isPageResumed()) {
                try {
                    webView?.settings?.blockNetworkLoads = true
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_buzz_ad_browser, container, false)
        progressBar = v.findViewById(R.id.ss_htmlprogessbar)
        imageView = v.findViewById(R.id.custom_img_view)
        progressParent = v.findViewById(R.id.custom_progress_parent)
        // If the stub is missing or the inflated view is not an SSWebView, webView stays null and
        // every later call on it is skipped through safe calls.
        val viewStub = v.findViewById<View>(R.id.vs_webview) as? ViewStub
        viewStub?.layoutResource = R.layout.only_webview
        val webView = viewStub?.inflate()
        this.webView = webView as? SSWebView
        if (AppConstants.DEBUG) {
            com.ss.android.utils.webview.WebViewUtils.setDebugEnabled(true)
        }
        this.webView?.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)
        errorLayout = v.findViewById(R.id.error_layout)
        errorView = v.findViewById(R.id.error_view)
        customViewLayout = v.findViewById(R.id.customview_layout)
        // Closing the fullscreen frame goes through onHideCustomView, so customView and its
        // callback are cleared the same way as when the page exits fullscreen.
        customViewLayout?.setListener(object : FullscreenVideoFrame.Listener {
            override fun onHideFullscreenVideoFrame() {
                webChromeClient.onHideCustomView()
            }
        })
        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts monitoring with the configured value and forwards each report to MonitorReporter.
        WebMonitorReporter("ad", null, AppConstants.APP_ID) { s: String?, i: Int?, jsonObject: JSONObject?, extraJsonObject: JSONObject? -> com.bytedance.framwork.core.monitor.MonitorReporter.report(s, i!!, jsonObject, extraJsonObject) }.startMonitoring(BuzzSPModel.adWebviewMonitorConfig.value)
        isCustomViewEnabled = appData.isWebCustomViewEnabled()
        // Both clients are attached before loadUrlInWebView, so URL overrides and progress apply
        // to the first load.
        webView?.webViewClient = webViewClient
        webView?.webChromeClient = webChromeClient
        val args = arguments
        if (args != null) {
            // The URL comes from the "bundle_url" argument, and its cookies are copied before the
            // page is requested.
            url = args.getString("bundle_url")
            url?.let { syncCookies(it) }
        }
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
        } catch (e: Exception) {
        }
        webView?.let {
            val ctx = context
            if (null != ctx) {
                // The bridge is only created when a context is available; attachWebView receives
                // the inverse of the restriction flag.
                jsBridge = ServiceManager.getService(WebViewDelegate::class.java).createHybridBridge(ctx, it, null, 2)
            }
            ServiceManager.getService(WebViewDelegate::class.java).attachWebView(activity, !appData.isWebViewRestricted(), it)
        }
        jsBridge?.setEventParamHelper(eventParamHelper)
        errorView.setStatusViewCallback(mStatusViewCallback)
        appData.setupWebView(webView)
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
        } catch (e: Exception) {
        }
        // With no network, the error view with retry is shown, but the load below is still
        // started.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showError(true)
        }
        loadUrlInWebView()
    }

    private fun loadUrlInWebView() {
        // Notifies the monitor before each load, for both the first load and a retry.
        WebMonitorReporter.onLoadUrl(webView)
        webView?.loadUrl(url)
    }

    fun isErrorShown(): Boolean {
        return errorLayout.visibility == View.VISIBLE
    }

    fun reloadOrStop() {
        if (isLoading) {
            webView?.stopLoading()
        } else {
            webView?.reload()
        }
    }

    /**
     * The error layout always becomes visible; the flag only decides whether the retry control is
     * shown.
     */
    fun showError(showStatusView: Boolean) {
        errorLayout.visibility = View.VISIBLE
        if (showStatusView) {
            errorView.showRetry()
        }
    }

    /**
     * Posted on the WebView's own queue so clearing runs after the loads already queued. After the
     * error path loads about:blank, this keeps back navigation from returning to that blank entry.
     */
    fun clearHistoryDelayed(delay: Long) {
        webView?.postDelayed({ webView?.clearHistory() }, delay)
    }

    /**
     * 同步host下的cookies
     */
    fun syncCookies(url: String) {
        // Copies the cookies stored for the app's base URL to the page host, but only for that
        // host or its subdomains.
        val u = Uri.parse(url)
        val host = u.host
        try {
            val baseUrl = UgcAppInfo.getBaseUrl(AppContext.application)
            val baseHost = Uri.parse(baseUrl).host
            if (!isHostWithinBase(host, baseHost)) {
                return
            }
            val cm = ServiceManager.getService(NetClientSettings::class.java)
                    .getCookieManager()
            // A missing cookie manager or no cookie gives an empty string, and nothing is copied.
            var cookie = cm?.getCookie(baseUrl) ?: ""
            if (!TextUtils.isEmpty(cookie)) {
                // Each ";"-separated piece is set as its own cookie for the host; trailing empty
                // pieces are dropped, but leading spaces are kept.
                val cookies = cookie.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (s in cookies) {
                    ServiceManager.getService(NetClientSettings::class.java).getCookieManager().setCookie(host, s)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Compares hosts without regard to case. A host like "m.base" matches base "base", but "xbase"
     * does not, because a dot must come before the base. A null or empty host never matches.
     */
    private fun isHostWithinBase(host: String?, baseHost: String?): Boolean {
        if (host.isNullOrEmpty() || baseHost.isNullOrEmpty()) {
            return false
        }
        val h = host.lowercase()
        val b = baseHost.lowercase()
        return h == b || h.endsWith(".$b")
    }

    /**
     * Cancels a pending hide so that a new load's progress is not hidden by the timeout left from
     * the previous one.
     */
    private fun showProgress(progress: Int) {
        isLoading = true
        progressBar.progress = progress
        mHandler.removeCallbacks(hideCallback)
        progressBar.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isLoading = false
        progressBar.visibility = View.GONE
    }

    /**
     * Hides the bar 500 ms after the last call; any progress update in between cancels the hide.
     */
    fun resetProgressTimeout() {
        mHandler.removeCallbacks(hideCallback)
        mHandler.postDelayed(hideCallback, 500)
    }

    /**
     * Gives null unless the host activity implements AdModelProvider; callers pass that null on to
     * the ad config.
     */
    private fun findAdModel(): AdSource? {
        val provider = activity as? AdModelProvider
        return provider?.adModel
    }

    /**
     * Sends the host once progress reaches 50. Example: updates at 30, 60 and 100 report the host
     * only at 60.
     */
    fun reportHostAtProgress(progress: Int, url: String?) {
        if (progress >= 50) {
            if (!mHasReportedHost && null != url) {
                val uri = Uri.parse(url)
                reportAdHost(uri.host)
                mHasReportedHost = true
            }
        }
    }

    private fun reportAdHost(host: String?) {
        // Null or empty hosts are never reported.
        if (null != host && host.isNotEmpty()) {
            StatisticSender.send(BuzzEvents.RdWebSiteOpenSuccess(host, ""))
        }
    }

    /**
     * Only images can be picked; the result comes back through onActivityResult with
     * fileChooserRequestCode.
     */
    private fun openImageChooser() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), fileChooserRequestCode)
    }

    /**
     * Both labels are sent only when an ad model is found; this runs only after an app has opened
     * the URL.
     */
    private fun trackOpenUrlApp() {
        val adModel = findAdModel()
        if (null != adModel) {
            getAdLocalConfig().onAdLabel(adModel, "open_url_app")
            getAdLocalConfig().onAdLabel(adModel, "deeplink_success")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == fileChooserRequestCode && null != fileChooserCallback) {
            handleFileChooserResult(requestCode, resultCode, data)
        }
    }

    /**
     * A callback that was set is always answered, with null when the pick was cancelled or failed,
     * and is then cleared so a new chooser can open.
     */
    private fun handleFileChooserResult(requestCode: Int, resultCode: Int, result: Intent?) {
        if (requestCode != fileChooserRequestCode || null == fileChooserCallback) {
            return
        }
        var detailUri: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK && null != result) {
            val dataString = result.dataString
            val clipData = result.clipData
            // Several picked files arrive as clipData, giving one Uri per item. Example: three
            // images give an array of three.
            if (null != clipData) {
                val numFiles = clipData.itemCount
                detailUri = Array(numFiles) { Uri.parse("") }
                for (i in 0 until numFiles) {
                    val item = clipData.getItemAt(i)
                    detailUri[i] = item.uri
                }
            }
            // When a data string is present it replaces any clipData result with a single Uri.
            if (null != dataString) {
                detailUri = arrayOf(Uri.parse(dataString))
            }
        }
        fileChooserCallback?.onReceiveValue(detailUri)
        fileChooserCallback = null
    }

    override fun onResume() {
        // Unblocks network loads and drops a pending block before the WebView is resumed.
        webView?.settings?.blockNetworkLoads = false
        mHandler.removeMessages(10011)
        super.onResume()
        com.ss.android.utils.webview.WebViewUtils.resume(webView)
    }

    override fun onPause() {
        super.onPause()
        com.ss.android.utils.webview.WebViewUtils.pause(webView)
        HybridWebUtils.pauseWebView(activity, webView)
        activity?.let {
            // The block is scheduled 2 * 60 * 1000 = 120000 ms later, unless the activity is
            // finishing or the URL is a keep-alive URL.
            if (!it.isFinishing && !HybridJsCaller.isKeepAliveUrl(url)) {
                mHandler.sendEmptyMessageDelayed(10011, 2 * 60 * 1000.toLong())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        HybridWebUtils.destroyWebView(webView)
    }

    private val mStatusViewCallback: DetailStatusView.StatusViewCallback = object : DetailStatusView.StatusViewCallback {
        // Does nothing while offline; otherwise reloads, clears the about:blank history entry
        // after 500 ms and hides the error layout.
        override fun onRetry() {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                loadUrlInWebView()
                clearHistoryDelayed(500)
                errorLayout.visibility = View.GONE
            }
        }
    }

    /**
     * WebViewClient
     */
    inner class MyWebViewClient : WebViewClient() {
        /**
         * Checks in this order: http(s) links, then other schemes, then the JS bridge, then
         * opening through the app or through another app. Returning false lets the WebView load
         * the URL itself.
         */
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
            if (null != url) {
                val detailUri = Uri.parse(url)
                val host = detailUri?.host
                val scheme = detailUri?.scheme
                if (ActivityUtils.isHttpUrl(url)) {
                    try {
                        // APK links, ending in ".apk" or with ".apk?" before a query, are sent to
                        // the system as a view intent instead of loading in the page.
                        if (url.endsWith(".apk") || url.contains(".apk?")) {
                            val intent = Intent(Intent.ACTION_VIEW, detailUri)
                            activity?.startActivity(intent)
                            return true
                        }
                        if (host != null) {
                            // Play Store links are opened through startAppWithAppLink; if that
                            // fails, the navigation is still consumed and the page does not load
                            // it. Any exception here leaves the load to the WebView.
                            if (host.lowercase().contains("play.google.com")) {
                                return activity?.startAppWithAppLink(url) == true
                            }
                        }
                    } catch (e: Exception) {
                    }
                    return false
                } else {
                    if (null != scheme) {
                        // Empty and "about" schemes stay in the WebView; a URL with no scheme
                        // falls through to the bridge.
                        if (TextUtils.isEmpty(scheme)) {
                            return false
                        }
                        if ("about" == scheme.lowercase()) {
                            return false
                        }
                    }
                }
                // The bridge consumes the URL only if it claims it and then handles it; otherwise
                // the app tries to open the URL.
                if (null != jsBridge && jsBridge!!.canHandle(detailUri)) {
                    if (null != jsBridge && jsBridge!!.handle(detailUri)) {
                        return true
                    }
                }
                try {
                    var openSucc = false
                    openSucc = AdsAppBaseActivity.openUrl(activity, url)
                    if (!openSucc) {
                        // Tried only when the app's own router could not open the URL; only this
                        // path is tracked as an app open.
                        openSucc = activity?.startAppWithScheme(url) ?: false
                        if (openSucc) {
                            try {
                                // A tracking failure is ignored so it cannot change the returned
                                // result.
                                trackOpenUrlApp()
                            } catch (e: Exception) {
                            }
                        }
                    }
                    return openSucc
                } catch (e: Exception) {
                }
            }
            return false
        }

        /**
         * Hides the progress after the timeout, swaps the failed page for about:blank, shows retry
         * and reports the failure with its code and description.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            resetProgressTimeout()
            view?.loadUrl("about:blank")
            showError(true)
            getAdLocalConfig().onAdResultDetailed(findAdModel(), true, failingUrl, errorCode, description)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The about:blank placeholder from the error path gets no bridge injection and no
            // success report; the report uses the fragment's landing URL, not the finished URL.
            if (url != "about:blank") {
                val ctx = context
                if (view != null && ctx != null) {
                    BuzzAdProvider.getAdSettings().injectBridge(view, ctx)
                }
                getAdLocalConfig().onAdResult(findAdModel(), true, this@BuzzAdBrowserFragment.url)
            }
            // Once the landing URL finishes, earlier history entries are cleared.
            if (url == this@BuzzAdBrowserFragment.url) {
                clearHistoryDelayed(0)
            }
            if (!isPageFinished) {
                getAdLocalConfig().onAdLabel(findAdModel(), "open_url_h5")
                isPageFinished = true
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            WebMonitorReporter.onPageStarted(view)
        }
    }

    /**
     * WebChromeClient
     */
    inner class MyWebChromeClient : BaseWebChromeClient(this@BuzzAdBrowserFragment) {
        /**
         * Shows the bar on every update and starts the hide timeout at 100.
         */
        override fun onProgressChanged(webView: WebView?, progress: Int) {
            showProgress(progress)
            reportHostAtProgress(progress, webView?.url)
            if (progress >= 100) {
                resetProgressTimeout()
            }
            WebMonitorReporter.onProgressChanged(webView, progress)
        }

        override fun onCloseWindow(window: WebView?) {
            // Finishes the host activity unless it implements MainPageCallbacks.
            if (activity !is MainPageCallbacks) {
                activity?.finish()
            }
            super.onCloseWindow(window)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (title != null) {
                (activity as? BuzzAdBrowserActivity)?.setTitle(title)
            }
        }

        /**
         * Always opens the image chooser, whatever fileChooserParams ask for, and returns true to
         * say the request was taken.
         */
        override fun onShowFileChooser(webView: WebView?, valueCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
            fileChooserCallback = valueCallback
            openImageChooser()
            return true
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            // Drop this call if custom view is not enabled.
            if (!isCustomViewEnabled) {
                return
            }
            // A second request while a view is already shown is refused at once by telling its
            // callback the view is hidden.
            if (customView != null) {
                callback?.onCustomViewHidden()
                return
            }
            // The title bar is only hidden when the activity is a BuzzAdBrowserActivity.
            if (activity is BaseActivity) {
                (activity as? BuzzAdBrowserActivity)?.hideTitleBar()
            }
            customViewCallback = callback
            customViewLayout?.addView(view)
            customView = view
            customViewLayout?.visibility = View.VISIBLE
            customViewLayout?.requestFocus()
        }

        override fun onHideCustomView() {
            // With nothing shown, only the stored callback is dropped.
            if (customView == null) {
                customViewCallback = null
                return
            }
            if (activity is BaseActivity) {
                (activity as? BuzzAdBrowserActivity)?.showTitleBar()
            }
            customViewLayout?.visibility = View.GONE
            customViewLayout?.removeView(customView)
            customView = null
            // The page is told the view is hidden only after the frame is removed and customView
            // is cleared.
            customViewCallback?.onCustomViewHidden()
        }
    }
}
