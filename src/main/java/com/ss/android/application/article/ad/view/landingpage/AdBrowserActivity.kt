/*
 * Hosts an ad landing page. initView parses the ad from the intent through AdIntentHandler, checks
 * the URL, tracks the deep link and places an AdBrowserFragment. That fragment's WebView serves
 * the back key, refresh and the more menu (open externally, copy link). The fragment is reached
 * only through a weak reference and only when its isDiggEnabled() is true; otherwise WebView
 * actions are skipped. When the activity is destroyed, the parsed AdSlotState goes back to
 * AdIntentHandler.openAd, and its target is exposed through AdModelProvider.
 */
package com.ss.android.application.article.ad.view.landingpage

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import com.bytedance.i18n.business.topbuzzBase.service.InhouseAdTracker
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.article.ad.gateway.AdIntentHandler
import com.ss.android.application.article.ad.hybrid.AdModelProvider
import com.ss.android.application.article.ad.model.ad.AdSlotState
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.detail.ArticleDetailHost
import com.ss.android.application.article.share.channel.ShareCallback
import com.ss.android.application.article.share.channel.ShareIntentLauncher
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.model.StatisticParams
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.clipboard.ClipboardUtils
import com.ss.android.utils.kit.string.StringUtils
import java.lang.ref.WeakReference

/**
 * Shows the ad's landing page in a full screen browser page.
 */
class AdBrowserActivity : AbsSlideBackActivity(), AdModelProvider, AdBrowserFragment.BackStateListener, ArticleDetailHost {
    companion object {}

    lateinit var closeBtn: View
    private var appInstance: AppData? = null
    private var title: String? = null
    private var jsonParams: String? = null
    /**
     * Weak, so this activity does not keep the fragment alive. It may be null or cleared, and
     * every use checks for that.
     */
    private var browserFragmentRef: WeakReference<AdBrowserFragment>? = null
    lateinit var rightBtn: View
    /**
     * Result of AdIntentHandler.parseIntent. Its target is cached in adData for getAdModel.
     */
    private var adModel: AdSlotState? = null
    private var adData: AdSource? = null
    lateinit var closeAllPageBtn: View
    private var sourceParam: AppEvents.SourceParamEvent? = null
    private var sourceParamView: AppEvents.ViewParamEvent? = null

    override fun getLayoutId(): Int = R.layout.ad_browser_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is locked only when the intent carries bundle_only_portrait=true; otherwise the
        // orientation is left as declared.
        applyOrientation()
        setPageBackgroundColor(resources.getColor(R.color.white))
        StatusBarUtils.setStatusBarTransparent(this)
    }

    private fun applyOrientation() {
        if (intent != null) {
            val intent = intent
            val isPortrait = intent.getBooleanExtra("bundle_only_portrait", false)
            if (isPortrait) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun initView() {
        rightBtn = findViewById<View>(R.id.top_more_title)
        rightBtn.setOnClickListener { showMoreMenu() }
        val backTransBtn = findViewById<View>(R.id.back_transparent)
        backTransBtn?.setOnClickListener { onBackPressed() }
        backTransBtn?.visibility = View.GONE

        // The intent's data string is the landing URL, and extra_ad_key is forwarded to the
        // fragment.
        appInstance = AppData.getInstance()
        val data = intent.dataString
        val adKey = intent.getStringExtra("extra_ad_key")
        // Runs before the URL check so that adData is ready for deep-link tracking and for
        // getAdModel.
        loadAdData()
        super.initView()
        mBackBtn.setOnClickListener { onBackPressed() }
        closeAllPageBtn = findViewById(R.id.close_all_webpage)
        closeAllPageBtn.setOnClickListener { closeAllPage() }
        title = intent.getStringExtra("title")
        mTitleView.text = title

        // An invalid or missing URL closes the activity before anything is tracked or loaded.
        if (!ActivityUtils.isValidUrl(data)) {
            finish()
            return
        }

        val adTracker = ServiceManager.getService(InhouseAdTracker::class.java)
        val adData = adData
        // Both the ad target and the URL are required. If the intent yields no ad, no fragment is
        // added and the page stays empty.
        if (adData != null && data != null) {
            adTracker.trackAdDeepLink(adData, data)
            loadBrowserFragment(data, adKey)
        }
    }

    private fun loadBrowserFragment(url: String?, adKey: String?) {
        val args = Bundle()
        args.putString("bundle_url", url)
        args.putString("extra_ad_key", adKey)
        // Add the browser fragment
        val fragment = AdBrowserFragment()
        fragment.arguments = args
        val fm = supportFragmentManager
        val t = fm.beginTransaction()
        t.replace(R.id.browser_fragment, fragment, "brow_fr")
        // Allowing state loss lets the commit go through even after the activity's state was
        // saved, where commit() would throw.
        t.commitAllowingStateLoss()
        browserFragmentRef = WeakReference(fragment)
    }

    private fun showMoreMenu() {
        try {
            val popupMenu = PopupMenu(this, rightBtn)
            popupMenu.inflate(R.menu.browser_more)
            // Menu actions need a usable WebView and act on its current URL, not the original
            // landing URL. The listener always returns true to mark the click as handled.
            popupMenu.setOnMenuItemClickListener { item ->
                val webView = getWebView()
                if (webView != null) {
                    val id = item.itemId
                    val url = webView.url
                    if (id == R.id.openwithbrowser) {
                        openInBrowser(url)
                    } else if (id == R.id.copylink) {
                        shareUrl(url)
                    } else if (id == R.id.refresh) {
                        refreshPage()
                    }
                }
                true
            }
            popupMenu.show()
        } catch (e: Throwable) {
        }

    }

    private fun refreshPage() {
        val fragment = browserFragmentRef?.get()
        if (fragment != null && fragment.isDiggEnabled()) {
            fragment.refresh()
        }
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. An empty URL does nothing, and a failed
     * start is only printed.
     */
    private fun openInBrowser(currentUrl: String?) {
        if (StringUtils.isEmpty(currentUrl)) {
            return
        }
        try {
            val intent = Intent()
            intent.data = Uri.parse(currentUrl)
            intent.action = Intent.ACTION_VIEW
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The share launcher's callback copies the short URL on error and the original URL on
     * completion, so a link reaches the clipboard either way.
     */
    private fun shareUrl(url: String?) {
        if (StringUtils.isEmpty(url)) {
            return
        }
        try {
            val launcher = ServiceManager.getService(ShareIntentLauncher::class.java)
            launcher.launch(this, url!!, object : ShareCallback {
                override fun onError(shortURL: String) {
                    copyOnMainThread(shortURL)
                }

                override fun onComplete() {
                    copyOnMainThread(url!!)
                }
            }, false)
        } catch (e: Exception) {
        }

    }

    /**
     * When called from another thread, posts to the main looper so that the clipboard and toast
     * calls run on the main thread.
     */
    private fun copyOnMainThread(url: String) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            copyText(url)
        } else {
            Handler(Looper.getMainLooper()).post { copyText(url) }
        }
    }

    private fun copyText(url: String) {
        ClipboardUtils.copyToClipboard(this, "", url)
        showToast(R.string.copied)
    }

    private fun showToast(resId: Int) {
        ToastUtils.show(resId, Toast.LENGTH_SHORT)
    }

    /**
     * Back first navigates the page history. It leaves the activity only when the WebView is
     * unavailable or has no history.
     */
    override fun onBackPressed() {
        val webView = getWebView()
        if (webView != null && webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    private fun getWebView(): WebView? {
        val fragment = browserFragmentRef?.get()
        if (fragment != null && fragment.isDiggEnabled()) {
            return fragment.asWebView()
        }
        return null
    }

    fun hideTitleBar() {
        mTitleBar.visibility = View.GONE
    }

    fun showTitleBar() {
        mTitleBar.visibility = View.VISIBLE
    }

    /**
     * Load ad data from intent
     */
    fun loadAdData(): Boolean {
        adModel = ServiceManager.getService(AdIntentHandler::class.java).parseIntent(this, intent)
        adData = adModel?.target
        return !TextUtils.isEmpty(adModel?.title)
    }

    /**
     * Implement the AdModelProvider interface and return the cached ad data.
     */
    override fun getAdModel(): AdSource? {
        return adData
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs even if parsing failed, so openAd may receive null.
        ServiceManager.getService(AdIntentHandler::class.java).openAd(this, adModel)
    }

    /**
     * Built once and cached; later calls return the same object.
     */
    override fun getSourceParam(): StatisticParams {
        if (null == sourceParam) {
            sourceParam = AppEvents.SourceParamEvent()
            sourceParam!!.combineJsonObject(jsonParams)
        }
        return sourceParam as StatisticParams
    }

    /**
     * includeAll is ignored; the cached event always names the view Browser.
     */
    override fun getEventParams(includeAll: Boolean): StatisticParams {
        if (null == sourceParamView) {
            sourceParamView = AppEvents.ViewParamEvent()
            sourceParamView!!.mView = "Browser"
        }
        return sourceParamView as StatisticParams
    }

    /**
     * The close-all button is shown only while the fragment reports that it needs back navigation.
     */
    override fun onBackStateChanged(isNeedBack: Boolean) {
        closeAllPageBtn.visibility = if (isNeedBack) View.VISIBLE else View.GONE
    }
}
