/*
 * Shows an ad landing page in a web fragment inside a slide-back activity, with a title bar, a
 * loading view and a "more" popup menu. initViews reads the title and data URL from the launching
 * Intent, builds the fragment with that URL under "bundle_url", resolves the ad state from the
 * same Intent through the ad strategy, then attaches the fragment. Back presses and the menu
 * actions all work on the fragment's web view. getAdModel hands out the resolved ad target, and
 * onDestroy passes the same ad state back to the strategy.
 */
package com.ss.android.buzz.ad

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.appcompat.widget.PopupMenu
import com.ss.android.application.article.ad.hybrid.AdModelProvider
import com.ss.android.application.article.ad.model.ad.AdSlotState
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.buzzad.BuzzAdProvider
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.uilib.toast.ToastHelper
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.utils.clipboard.ClipboardHelper

class BuzzAdBrowserActivity : AbsSlideBackActivity(), AdModelProvider {
    companion object {}

    lateinit var browserFragment: BuzzAdBrowserFragment
    /**
     * Set by initAdInfo from the launching Intent, and null when the strategy resolves nothing.
     */
    private var adInfo: AdSlotState? = null
    /**
     * The target of adInfo, which is what getAdModel returns to the fragment and other callers.
     */
    private var adDetail: AdSource? = null
    var pageTitle: String = ""
    private var mMoreView: View? = null
    private var mLoadingView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
    }

    private fun setupWindow() {
        StatusBarUtils.setStatusBarTransparent(this)
        mSlideBackHelper?.install()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        setImmersiveEnabled(true)
    }

    override fun getLayoutId() = R.layout.activity_buzz_ad_browser

    override fun initViews() {
        super.initViews()
        // A missing "title" extra becomes an empty string, so pageTitle is never null.
        pageTitle = intent.getStringExtra("title") ?: ""
        mTitleView?.setText(pageTitle)
        mMoreView = findViewById(R.id.top_more_title)
        mLoadingView = findViewById(R.id.loading_view)
        mMoreView?.setOnClickListener(moreClickListener)

        // The fragment reads its page URL from this key; dataString is null when the Intent
        // carries no data URI.
        val arguments = Bundle()
        arguments.putString("bundle_url", intent.dataString)
        browserFragment = BuzzAdBrowserFragment().also { it.arguments = arguments }

        // The ad state is resolved before the fragment transaction is committed, so adDetail is
        // already set when the fragment attaches; the Boolean result is ignored here.
        initAdInfo()

        // commitAllowingStateLoss does not throw when the activity state is already saved, but the
        // replace can then be lost on restore.
        supportFragmentManager.beginTransaction().apply{
            replace(R.id.browser_fragment, browserFragment, "brow_fr")
        }.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        val webView = findWebView()
        // Navigate back inside the web view unless the fragment asks to skip it
        if (webView != null && webView.canGoBack()) {
            if (!browserFragment.isErrorShown()) {
                webView.goBack()
                return
            }
        }
        super.onBackPressed()
    }

    private fun findWebView(): WebView? {
        return browserFragment.webView
    }

    /**
     * Reacts only to the top "more" view, and any exception while inflating or showing the popup
     * is swallowed, so a tap never crashes the page.
     */
    private val moreClickListener=
        View.OnClickListener { view ->
            if (view.id == R.id.top_more_title) {
                try {
                    val popupMenu = PopupMenu(this@BuzzAdBrowserActivity, view)
                    popupMenu.inflate(R.menu.browser_more)
                    popupMenu.setOnMenuItemClickListener(menuItemListener)
                    popupMenu.show()
                } catch (ignored: Throwable) {
                }
            }
        }

    private val menuItemListener = object : PopupMenu.OnMenuItemClickListener {
        // url is null when the fragment has no web view yet, and openUrl and copyText then do
        // nothing; every item is reported as handled by returning true.
        override fun onMenuItemClick(item: MenuItem): Boolean {
            val webView = findWebView()
            val url = webView?.url
            when (item.itemId) {
                R.id.openwithbrowser -> {
                    openUrl(url)
                }
                R.id.copylink -> {
                    copyText(url)
                }
                R.id.refresh -> {
                    reloadWebView()
                }
            }
            return true
        }
    }

    /**
     * Hands the current page to any app that handles ACTION_VIEW, and an exception such as no
     * matching app is swallowed.
     */
    private fun openUrl(url: String?) {
        url ?: return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
        }
    }

    private fun copyText(text: String?) {
        text ?: return
        // The clip is stored under an empty label, and a toast confirms the copy.
        ClipboardHelper.copy(this, "", text)
        ToastHelper.show(R.string.copied, 0)
    }

    private fun reloadWebView() {
        // Reloading is skipped while the fragment has no web view.
        if (browserFragment.webView != null) {
            browserFragment.reloadOrStop()
        }
    }

    override fun getAdModel(): AdSource? {
        return adDetail
    }

    /**
     * Returns true only when the parsed state has a non-empty title, so a null result from
     * parseIntent also gives false.
     */
    fun initAdInfo(): Boolean {
        adInfo = (BuzzAdProvider.getAdStrategy().parseIntent(this, intent))
        adDetail = adInfo?.target
        return !TextUtils.isEmpty(adInfo?.title)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with parseIntent in initAdInfo. It is called even when no ad was resolved.
        BuzzAdProvider.getAdStrategy().openAd(this, adInfo)
    }

    /** The page's own title bar gives way while the web page shows a fullscreen view. */
    fun hideTitleBar() {
        mTitleBar?.visibility = View.GONE
    }

    /**
     * Restores the bar that hideTitleBar removed.
     */
    fun showTitleBar() {
        mTitleBar?.visibility = View.VISIBLE
    }

    /**
     * Toggles the view found in initViews, and does nothing if it was not found there.
     */
    fun hideLoadingView() {
        mLoadingView?.visibility = View.GONE
    }
    fun showLoadingView() {
        mLoadingView?.visibility = View.VISIBLE
    }

}
