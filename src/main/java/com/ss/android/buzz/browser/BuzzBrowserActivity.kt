/*
 * Hosts the web browser screen and lets the page drive its title bar and back handling. Title bar
 * taps and some back presses go to the page as named JSON events through matches, which sends them
 * through the fragment's JS object. An EventBus subscription toggles swipe-to-close. The activity
 * registers with the default bus in onCreate and unregisters in onDestroy.
 */
package com.ss.android.buzz.browser

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import com.ss.android.application.app.browser.BrowserActivity
import com.ss.android.application.app.browser.BrowserFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.JsonMatcher
import com.ss.android.buzz.event.EventEnabledFlag
import com.ss.android.buzz.event.WebViewRefreshEvent
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class BuzzBrowserActivity : BrowserActivity(), JsonMatcher {

    //for no back event
    private var preventBackEvent2: Boolean = false

    //for button event hand back
    private var backHandled: Boolean = false

    //done_button
    private var doneButton: SSTextView? = null

    private val clickEventName = "TitlebarButtonClick"

    private val backEventName = "BackWillTrigger"

    /**
     * Created once with the activity and returned from createBrowserFragment, so onBackPressed
     * asks this same fragment whether its error view is showing.
     */
    private val browserHelper = BuzzBrowserFragment()

    // Set to false by pages who want to disable sliding for webview operation
    private var slideEnabled: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Added before super.onCreate, so the extra is already in the intent when the base
        // activity sets itself up.
        intent.putExtra("referer", "https://web.example")
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        setupWindow()
    }

    private fun setupWindow() {
        slideBackHelper?.install()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        setImmersiveEnabled(true)
    }

    override fun initViews() {
        super.initViews()
        // A missing intent or extra reads as false; when the flag is true, swipe-to-close starts
        // disabled.
        preventBackEvent2 = intent?.getBooleanExtra("prevent_back_event", false) ?: false
        setSlideable(!preventBackEvent2)

        doneButton = findViewById<View>(R.id.titlebar_done) as SSTextView

        // Holds a resource id for the title bar background; 0, the getInt default for an absent
        // extra, keeps the default bar.
        val resizeTitle = intent?.extras?.getInt("web_view_title") ?: 0
        if (resizeTitle != 0) {
            val ll = findViewById<RelativeLayout>(R.id.title_bar)
            ll.setBackgroundResource(resizeTitle)
            val shadowView = findViewById<View>(R.id.browser_shadow_top)
            shadowView.visibility = View.INVISIBLE
            ViewUtils.setVisibility(moreTitleView, View.INVISIBLE)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.buzz_browser_activity
    }

    override fun createBrowserFragment(): BrowserFragment? {
        return browserHelper
    }

    override fun onBackPressed() {
        val webView = webView

        // Web history is used first. The page may then take over the back press, but only if
        // prevent_back_event was set, setPortraitIfNeeded has run and matches finds the fragment.
        // In that case BackWillTrigger is sent and nothing closes; otherwise all pages close.
        if (webView != null && webView.canGoBack() && !browserHelper.isErrorVisible()) {
            webView.goBack()
        } else if (preventBackEvent2 && backHandled && matches(backEventName, null)) {
            //do nothing
        } else {
            closeAllPages()
        }
    }


    override fun matches(eventName: String, params: JSONObject?): Boolean {
        // Returns false only when no fragment is held; with no JS object it still returns true, so
        // the event is dropped but counted as handled.
        val fragment = browserFragment?.get() ?: return false
        val jsonParams = params ?: JSONObject()

        val jsObject = fragment.ttJsObject
        if (jsObject != null) {
            jsObject.sendJsonEvent(eventName, jsonParams)
        }
        return true
    }

    fun finishIfRequested(needFinish: Boolean) {
        if (needFinish) {
            closeAllPages()
        }
    }

    fun setupDoneButton(title: String?, showParallel: Boolean, keyFromH5: String) {
        // done_button
        doneButton?.visibility = if (showParallel) View.VISIBLE else View.INVISIBLE
        doneButton?.text = title
        if (showParallel) {
            doneButton?.setOnClickListener {
                matches(clickEventName, JSONObject().put("key", keyFromH5))
            }
        } else {
            doneButton?.setOnClickListener(null)
        }
    }

    fun setPortraitIfNeeded() {
        // The only place backHandled becomes true, which enables the page-handled path in
        // onBackPressed.
        backHandled = true
    }

    fun setupRightButton(showRight: Boolean, rightTitle: String?, rightEventName: String, args: String?) {
        ViewUtils.setVisibility(moreTitleView, if (showRight) View.VISIBLE else View.INVISIBLE)

        if (showRight) {
            moreTitleView.setOnClickListener {
                // When args is null, put removes the key, so the page receives an empty object.
                matches(rightEventName, JSONObject().put("key", args))
            }
        } else {
            moreTitleView.setOnClickListener(null)
        }

        // A non-empty rightTitle is loaded as an image into the right button with 12dp padding on
        // each side and a placeholder while it loads.
        if (!TextUtils.isEmpty(rightTitle)) {
            val padding = 12.dpToPx(this).toInt()

            moreTitleView.setPadding(padding, padding, padding, padding)

            ImageLoaderServiceManager.getLoader()
                    .with(this)
                    .load(rightTitle)
                    .placeholder(R.drawable.default_simple_image_holder_listpage)
                    .into(moreTitleView)
        }
    }

    fun refreshWebView() {
        EventBus.getDefault().post(WebViewRefreshEvent())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun canSlide(flag: EventEnabledFlag) {
        slideEnabled = flag.enabled
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Applied only at a gesture's start, so a flag change never alters a swipe in
            // progress, and the latest flag replaces what initViews set.
            setSlideable(slideEnabled)
        }

        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
