/*
 * Shows one coupon or event detail page in a WebView that loads a local HTML file, either from the
 * offline resource directory or from the app assets, and fills it with article data fetched on a
 * background coroutine. initData reads the intent extras, then initViews wires the views, web
 * clients and monitor, starts the page load and starts the data fetch at the same time. The data
 * (onDataReady with content) and the page's "domReady" navigation can arrive in either order, and
 * whichever comes second calls the no-argument onDataReady that injects jsParams through the JS
 * bridge. Favor toggling, go_detail, stay_page and a single load-result event share the favored,
 * imprId and timing fields.
 */
package com.ss.android.application.article.detail.newdetail.coupon

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bytedance.framwork.core.monitor.e
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.h
import com.ss.android.application.OfflineWebResources
import com.ss.android.application.detailcallback.ArticleStateListener
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.application.detailcallback.DetailActionListener
import com.ss.android.application.app.core.AppContextHolder
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.schema.AdsAppBaseActivity
import com.ss.android.application.app.schema.SchemeCallback
import com.ss.android.application.app.schema.SchemeCallbackHelper
import com.ss.android.application.app.settings.WebViewMonitorSettings
import com.ss.android.application.app.spipe.SpipeStorage
import com.ss.android.application.article.ad.event.AdEventTracker
import com.ss.android.application.article.ad.gateway.AppLaunchHandler
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.hybrid.AdModelProvider
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.detail.ArticleDetailState
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.detail.FavorEvent
import com.ss.android.application.article.detail.newdetail.DetailCallback
import com.ss.android.application.article.feed.ArticleQueryThread
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.view.SSImageWithLoadingView
import com.ss.android.application.article.data.event.TaggedEvent
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.WebViewDelegate
import com.ss.android.framework.hybird.SSWebView
import com.ss.android.framework.hybird.UrlParamProvider
import com.ss.android.framework.hybird.WebMonitorReporter
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.AppLog
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.params.EventParamUtil
import com.ss.android.framework.statistic.helper.getTopicIdAndClass
import com.bytedance.common.utility.NetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.kit.string.StringUtils
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CouponEventsDetailActivity : AbsSlideBackActivity(), DetailCallback {

    /**
     * Both ids come from the intent with 0 as the default and are sent as strings to the page and
     * as numbers in the load and retry events.
     */
    private var groupId: Long = 0
    private var itemId: Long = 0
    /**
     * Value 1 selects the coupons HTML page and the "Coupon" monitor name, and any other value
     * selects the events page; readIntentExtras lets list_style override the intent value.
     */
    private var detailType = 0
    /**
     * Holds only the "data" map once content has arrived; shouldOverrideUrlLoading treats a
     * non-empty map as the sign that data came before domReady.
     */
    private var jsParams = hashMapOf<String, Any>()
    private lateinit var jsObject: SchemeCallback
    private lateinit var webView: SSWebView

    private lateinit var article: Article
    private var imprId = ""
    private var fromNotification = false
    private var loadStartTime = 0L
    /**
     * Becomes true when the page navigates to a URI whose host is "domReady"; onDataReady(String)
     * injects at once only if it is already set.
     */
    private var domReady = false
    /**
     * Local favorite state, copied into article.mUserRepin on every toggle and shown by the favor
     * button.
     */
    private var favored = false

    private var favorService: DetailActionListener? = null
    private lateinit var backButton: SSImageView
    private lateinit var favorButton: SSImageWithLoadingView
    private lateinit var placeHolderView: DetailPlaceHolderView

    private var locale: Locale = AppData.inst().locale
    private var loadJob: Job? = null

    /**
     * Makes reportLoadResult send at most one result per activity instance; a retry does not reset
     * it, so a later success after a failure is not reported.
     */
    private var resultReported = false
    private var urlJob: Job? = null

    private val cacheManager = AppContextHolder.getInstance(BaseApplication.getInst())
    /**
     * 0 means no stay interval is open; onResume sets it and reportStay clears it.
     */
    private var resumeTime = 0L


    companion object Launcher {
        /**
         * Stores a one-item FeedPageState under listType and the article's item key so
         * loadListArticle can take the full Article instead of rebuilding it. detail_type is 1
         * when couponInfo is non-null and 2 otherwise, and impr_id falls back to "0" when the
         * article has none.
         */
        fun start(act: Activity, cellRef: FeedItem, listType: Int, params: EventParamHelper?) {
            val routePage = "//topbuzz/nearby_detail"
            // An article with no item key is stored under "" and the same "" goes out as
            // article_list_data_key, so both sides still match.
            val data = cellRef.article.getItemKey() ?: ""
            val pageState = FeedPageState()
            pageState.items = listOf(cellRef)
            pageState.position = 0
            AppData.inst().putFeedPageState(pageState, listType, data)
            h.a(act, routePage).a("group_id", cellRef.article.mGroupId)
                    .a("item_id", cellRef.article.mItemId)
                    .a("is_favored", cellRef.article.mUserRepin)
                    .a("article_list_data_key", data)
                    .a("list_type", listType)
                    .a("impr_id", (cellRef.article?.mImprId
                            ?: "0").toString())
                    .a("detail_type", if (cellRef.article.couponInfo != null) 1 else 2)
                    .a("arouter_extra_bundle_9527", params?.toBundle(null))
                    .a()
        }

        /**
         * Reads ids from the URI with 0 as the default and sets from_notification to true; no
         * FeedPageState is stored, so readIntentExtras ends up building a bare Article from the
         * ids.
         */
        fun startFromUri(context: Context, uri: Uri) {
            val urlParamProvider = ServiceManager.getService(UrlParamProvider::class.java)
            val groupId = urlParamProvider.getLongParam(uri, "group_id", 0L)
            val itemId = urlParamProvider.getLongParam(uri, "item_id", 0L)
            val type = urlParamProvider.getIntParam(uri, "detail_type")
            val imprId = StringUtils.getParameterString(uri, "impr_id")
            h.a(context, "//topbuzz/nearby_detail")
                    .a("group_id", groupId)
                    .a("item_id", itemId)
                    .a("from_notification", true)
                    .a("detail_type", type)
                    .a("impr_id", imprId)
                    .a()
        }
    }

    /**
     * True only when the offline resources were ready in decideLoadSource; it is sent as 1 or 0 in
     * the load and retry events and turns on request reporting in shouldInterceptRequest.
     */
    private var isGecko = false

    override fun initData() {
        super.initData()
        // readIntentExtras returns true on every path, so this finish is not reached as the code
        // stands.
        if (!readIntentExtras()) {
            finish()
        }
    }

    /**
     * The stay timer restarts on every resume, while go_detail goes out only on the first one.
     */
    override fun onResume() {
        super.onResume()
        resumeTime = System.currentTimeMillis()
        reportEnterDetail()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Start point for the duration in the load-result event; the retry click moves it forward.
        loadStartTime = System.currentTimeMillis()
        setStatusBarColor(ContextCompat.getColor(this, R.color.white))
        StatusBarUtils.setStatusBarTransparent(this)
    }

    // Set when the favor state is toggled before the detail data has been shown
    private var favorChanged = false
    /**
     * list_style overrides the intent's detail_type: 73 or 75 give 1, 74 or 76 give 2, and any
     * other value keeps it. The article comes from the stored feed state or is built from the ids;
     * mUserRepin is then set from is_favored, so the intent's favorite state wins over the feed
     * item's.
     */
    private fun readIntentExtras(): Boolean {
        fromNotification = intent.getBooleanExtra("from_notification", false)

        groupId = intent.getLongExtra("group_id", 0)
        itemId = intent.getLongExtra("item_id", 0)
        detailType = intent.getIntExtra("detail_type", 0)
        favored = intent.getBooleanExtra("is_favored", false)
        imprId = intent.getStringExtra("impr_id") ?: ""

        val listStyle = intent.getIntExtra("list_style", 0)
        val listType = intent.getIntExtra("list_type", 0)
        when (listStyle) {
            73, 75 -> detailType = 1
            74, 76 -> detailType = 2
        }
        article = loadListArticle(listType, intent.getStringExtra("article_list_data_key")) ?: Article(groupId, itemId, 0)
        article.mUserRepin = favored
        return true
    }

    /**
     * Returns null when no state is stored or its items are null or empty. If the position is out
     * of range (getOrNull) or the item has no article, it returns a bare Article built from the
     * ids. The state is removed once read, so it is used only once. Example: one item at position
     * 0 gives that item's article.
     */
    private fun loadListArticle(listType: Int, pullKey: String?): Article? {
        val feed = AppData.inst().getFeedPageState(listType, pullKey)
        if (feed != null) {
            val items = feed.items
            val position = feed.position
            if (items != null && !items.isEmpty()) {
                val feedItem = items.getOrNull(position)
                val cellRef = feedItem?.article
                        ?: Article(groupId, itemId, 0)
                AppData.inst().removeFeedPageState(listType, pullKey)
                return cellRef
            }
        }
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.coupon_events_detail_layout
    }

    /**
     * Read once when the activity is constructed; it serves both as the offline base path in
     * decideLoadSource and as the prefix onReceivedError compares against.
     */
    private val baseUrl: String = ServiceManager.getService(OfflineWebResources::class.java).name

    /**
     * The favor button shows the intent's favorite state before any data arrives. The JS bridge is
     * created before the web clients are set. The default user agent is recorded before the custom
     * one replaces it. Monitoring starts before the page load, and the page load and data fetch
     * then run side by side.
     */
    override fun initViews() {
        rootView = findViewById<View>(R.id.coupon_events_detail_root_view)
        favorButton = findViewById<SSImageWithLoadingView>(R.id.coupon_events_favor_btn)
        favorButton.stopLoading(favored)
        backButton = findViewById<SSImageView>(R.id.coupon_events_back_btn)
        webView = findViewById<SSWebView>(R.id.coupon_events_detail_web_view)
        // The cast bridge is later used both to handle page URIs (handleUri) and to inject
        // jsParams.
        jsObject = AppData.inst().createJsBridge(this, webView, null) as SchemeCallback
        webView.webViewClient = ServiceManager.getService(WebViewDelegate::class.java)
                .createWebViewClient(this, 4)
        webView.webChromeClient = ServiceManager.getService(WebViewDelegate::class.java)
                .createWebChromeClient(this, 4)
        val userAgent = webView.settings?.userAgentString
        if (!StringUtils.isEmpty(userAgent)) {
            AppLog.setUserAgent(userAgent)
        }
        val newUserAgent = AppData.inst().getCustomUserAgent(context, webView)
        if (!StringUtils.isEmpty(newUserAgent)) {
            webView.settings?.userAgentString = newUserAgent
        }
        webView.settings?.javaScriptEnabled = true

        placeHolderView = findViewById<DetailPlaceHolderView>(R.id.coupon_events_detail_loading)
        placeHolderView.showLoading()
        placeHolderView.setRetryClickListener(clickListener)
        favorButton.setOnClickListener(clickListener)
        backButton.setOnClickListener(clickListener)

        // The monitor is named "Coupon" for detailType 1 and "Events" otherwise.
        val monitor = WebMonitorReporter(javaClass.simpleName, if (detailType == 1) "Coupon" else "Events", AppConstants.APP_ID,
                { serviceName, status, category, extra ->
                    e.a(serviceName, status!!, category, extra)
                })
        monitor.startMonitoring(WebViewMonitorSettings.articleWebViewMonitorConfig.value)
        decideLoadSource()
        startLoadDetail()
    }

    private fun decideLoadSource() {
        var basePath = ""
        if (ServiceManager.getService(OfflineWebResources::class.java).isReady()) {
            isGecko = true
            basePath = baseUrl
        } else {
            if (ServiceManager.getService(OfflineWebResources::class.java).isEnabled()) {
                val channels = ServiceManager.getService(OfflineWebResources::class.java).getChannels()
                if (!channels.isEmpty()) {
                    // Keeps requesting an update until the offline resources are ready
                    urlJob = CoroutineScope(ThreadPools.background()).launch {
                        // The job is kept in urlJob so onDestroy can cancel it.
                        while (!ServiceManager.getService(OfflineWebResources::class.java).isReady()) {
                            ServiceManager.getService(OfflineWebResources::class.java)
                                    .load(BaseApplication.getInst().applicationContext, false, null)
                        }
                    }
                }
            }
            isGecko = false
            basePath = "/android_asset"
        }

        loadPage(basePath)
    }

    /**
     * Holds the base path rather than the full page URL and is sent in the load and retry events.
     */
    private var url = ""

    private fun loadPage(basePath: String) {
        WebMonitorReporter.onLoadUrl(webView)
        val urlFull = "file://" + basePath + if (detailType == 1) "/nearby/html/nearby-coupons.html" else "/nearby/html/nearby-events.html"
        webView.loadUrl(urlFull)
        this.url = basePath
    }

    /**
     * Clicks are ignored while the button is loading. The method flips favored and
     * article.mUserRepin, notifies the lazily created action listener, records the favor time,
     * updates the shared article state and posts FavorEvent on EventBus. It then sends a favorite
     * or unfavorite event tagged top_bar and finally shows the new state on the button.
     */
    private fun toggleFavor() {
        if (!favorButton.loading) {
            // Records whether the toggle happened before dataLoaded, so startLoadDetail can
            // re-apply the local choice to an article it replaces.
            favorChanged = !dataLoaded
            // The listener is created on the first toggle and reused afterwards.
            favorService = favorService ?: ServiceManager.getService(ActionSheetFactory::class.java).createActionSheet(context!!)
            val itemStatus = !favored
            article.mUserRepin = itemStatus
            favored = itemStatus
            val platforms = ServiceManager.getService(SpipeStorage::class.java).getUserList()
            // Action 4 is sent when saving (with the user's platforms, an empty list as null) and 5 when removing.
            if (itemStatus) {
                favorService?.onItemRelatedLoaded(4, article, if (platforms.isEmpty()) null else platforms)
            } else {
                favorService?.onItemUpdated(5, article)
            }
            val appData = AppData.inst()
            appData.setLastFavorTime(System.currentTimeMillis())
            ServiceManager.getService(ArticleStateListener::class.java).updateArticleState(itemStatus, article)
            if (itemStatus) {
                ToastUtils.show("Done! It's under 'Saved' in your profile", Toast.LENGTH_LONG)
            }
            org.greenrobot.eventbus.EventBus.getDefault().post(FavorEvent(itemId, itemStatus))

            // ArticleUnfavoriteEvent is assigned to the ArticleFavoriteEvent type, so both
            // branches share one toV3 call.
            val event: AppEvents.ArticleFavoriteEvent = if (itemStatus)
                AppEvents.ArticleFavoriteEvent().apply {
                    this@apply.mViewSection = "top_bar"
                }
            else AppEvents.ArticleUnfavoriteEvent().apply {
                this@apply.mViewSection = "top_bar"
            }

            // The params extend the activity's mEventParamHelper with the item ids, the favor
            // position and the resolved impr id.
            val eventParams = EventParamHelper(mEventParamHelper, "CouponEventsDetailActivity").apply {
                EventParamUtil.putItemIdInfo(this, article)
                putValue("favor_position", "top_bar")
                putValue("impr_id", resolveImprId())
            }
            StatisticSender.send(BaseApplication.getInst(), event.toV3(eventParams))

            favorButton.stopLoading(itemStatus)
        }
    }

    private var dataLoaded = false
    private var detailLoaded = false
    /**
     * An article that still misses required fields shows the error and leaves jsParams untouched.
     * Otherwise the method builds the "data" map the page reads and injects it only if domReady
     * has already arrived, or else leaves it for shouldOverrideUrlLoading.
     */
    private fun onDataReady(htmlContent: String) {
        if (article.isMissingRequiredFields()) {
            placeHolderView.showError(false)
            return
        }

        // Clearing first means a retry replaces the earlier data instead of adding to it.
        jsParams.clear()

        val dataMap = HashMap<String, Any?>()
        val authorMap = HashMap<String, Any>()
        authorMap.put("name", article.mSource)
        dataMap.put("author", authorMap)
        dataMap.put("content", htmlContent)
        dataMap.put("url", article.mUrl)
        dataMap.put("title", article.mTitle)
        // Coupon props take priority, so at most one of coupon_props and events_props is sent.
        if (!StringUtils.isEmpty(article.mCouponPropsStr)) {
            dataMap.put("coupon_props", article.mCouponPropsStr)
        } else if (!StringUtils.isEmpty(article.mEventPropsStr)) {
            dataMap.put("events_props", article.mEventPropsStr)
        }
        val middleImageInfo = article.mMiddleImage
        if (middleImageInfo != null) {
            dataMap.put("middle_image", middleImageInfo.toJsonObj())
        }
        dataMap.put("enter_from", if (fromNotification) "click_push" else "click_category")
        dataMap.put("position", "detail")
        // Missing class values are sent as "0", the same default the load and retry events use.
        dataMap.put("article_sub_class", article.mArticleSubClass ?: "0")
        dataMap.put("article_class", article.mArticleClass ?: "0")
        dataMap.put("impr_id", resolveImprId())
        dataMap.put("group_id", groupId.toString())
        dataMap.put("item_id", itemId.toString())
        dataMap.put("media_id", article.mMediaId.toString())
        // The pair gives the topic id as first and the topic class as second.
        val topicPair = article.getTopicIdAndClass(false)
        dataMap.put("topic_id", topicPair.first)
        dataMap.put("topic_class", topicPair.second)

        jsParams["data"] = dataMap

        if (domReady) {
            // The article's repin state wins at injection time, so a value fetched from the server
            // replaces the local flag here.
            favored = article.mUserRepin
            onDataReady()
        }
    }

    /**
     * Injects jsParams through the bridge, passes true to showError, sets the button to the
     * favored state, marks dataLoaded for later toggles and reports success once.
     */
    private fun onDataReady() {
        SchemeCallbackHelper.reportInjectData(jsParams, jsObject)
        placeHolderView.showError(true)
        favorButton.stopLoading(favored)
        dataLoaded = true
        reportLoadResult(true)
    }

    /**
     * The duration runs from loadStartTime; for example, a start at 1000 ms and a send at 3500 ms
     * give 2500. Only the first call sends anything, whether it reports success or failure.
     */
    private fun reportLoadResult(success: Boolean) {
        if (!resultReported) {
            resultReported = true
            StatisticSender.send(EventUtils.CouponEventsDetailLoadResultEvent().apply {
                detailType = this@CouponEventsDetailActivity.detailType
                itemId = this@CouponEventsDetailActivity.itemId
                groupId = this@CouponEventsDetailActivity.groupId
                duration = System.currentTimeMillis() - loadStartTime
                isFavored = this@CouponEventsDetailActivity.favored
                result = if (success) "success" else "fail"
                articleClass = article.mArticleClass ?: "0"
                articleSubClass = article.mArticleSubClass ?: "0"
                imprId = resolveImprId()
                enterFrom = if (fromNotification) "click_push" else "click_category"
                isGecko = (if (this@CouponEventsDetailActivity.isGecko) 1 else 0)
                url = this@CouponEventsDetailActivity.url
            })
        }
    }

    /**
     * Sends only when a resume time is set, then resets it to 0 so a second pause without a resume
     * does not send again.
     */
    private fun reportStay() {
        if (resumeTime > 0) {
            val stayEvent = TaggedEvent("stay_page")
            val params = EventParamUtil.parseStayPageParams(mEventParamHelper, null)
            params["duration"] = System.currentTimeMillis() - resumeTime
            stayEvent.combineMapV3(params)
            StatisticSender.send(stayEvent)
        }
        resumeTime = 0
    }

    private var firstVisit = true
    /**
     * firstVisit limits go_detail to one event per activity instance.
     */
    private fun reportEnterDetail() {
        if (firstVisit) {
            firstVisit = false
            val event = TaggedEvent("go_detail")
            val params = EventParamUtil.parseGoDetailParams(mEventParamHelper, null)
            event.combineMapV3(params)
            StatisticSender.send(event)
        }

    }

    /**
     * One listener serves the favor button, the back button and the placeholder's retry view.
     * Retry first sends a fail event timed from the previous attempt, then restarts the timer and
     * reloads only the data; the HTML page is not loaded again.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.coupon_events_favor_btn -> toggleFavor()
            R.id.coupon_events_back_btn -> onBackBtnClick()
            R.id.retry -> {
                StatisticSender.send(EventUtils.CouponEventsDetailRetryEvent().apply {
                    duration = System.currentTimeMillis() - loadStartTime
                    detailType = this@CouponEventsDetailActivity.detailType
                    itemId = this@CouponEventsDetailActivity.itemId
                    groupId = this@CouponEventsDetailActivity.groupId
                    isFavored = this@CouponEventsDetailActivity.favored
                    articleClass = article.mArticleClass ?: "0"
                    articleSubClass = article.mArticleSubClass ?: "0"
                    result = "fail"
                    isGecko = if (this@CouponEventsDetailActivity.isGecko) 1 else 0
                    url = this@CouponEventsDetailActivity.url
                    enterFrom = if (fromNotification) "click_push" else "click_category"
                    imprId = resolveImprId()
                })

                loadStartTime = System.currentTimeMillis()
                placeHolderView.showLoading()
                startLoadDetail()
            }
        }
    }

    /**
     * Only forwards to the monitor; loading state is driven by domReady and the data fetch
     * instead.
     */
    override fun onPageFinished(view: WebView?, url: String?, progress: Int) {
        WebMonitorReporter.onPageFinished(view)
    }

    override fun onHideCustomView() {
    }

    override fun onLoadResource(webView: WebView?, requestUrl: String?, isMainFrame: Boolean, hasGesture: Boolean) {
    }

    override fun onReceivedTitle(view: WebView?, title: String?, newProgress: Int) {
    }

    override fun getHostActivity(): Activity {
        return this
    }

    /**
     * Reports requests to the monitor only in offline mode and returns null in every case.
     */
    override fun shouldInterceptRequest(view: WebView, url: String, what: Int): WebResourceResponse? {
        if (isGecko) {
            WebMonitorReporter.onRequest(view, url, true)
        }
        return null
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int, from: Int) {
        WebMonitorReporter.onProgressChanged(view, newProgress)
    }

    fun getNetworkClient(url: String?): NetworkClient? {
        return null
    }

    /**
     * Only an error for the page path built from baseUrl counts; it reports failure through
     * reportLoadResult and shows the error with the description. Errors for any other URL are
     * ignored.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?, tryLater: Int) {
        if (StringUtils.equal(failingUrl, "file://" + baseUrl +
                        if (detailType == 1) "/nearby/html/nearby-coupons.html" else "/nearby/html/nearby-events.html")) {
            reportLoadResult(false)
            placeHolderView.showError(false, description)
        }
    }

    override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {

    }

    /**
     * For http URLs, Play Store hosts are handed to gotoGP and return true, and all others return
     * false. For other URLs, a "domReady" host sets the flag and injects any waiting data. An
     * empty or "about" scheme returns false. Otherwise the JS bridge, then interceptUrl, then an
     * ads activity and then a scheme launch are tried in turn. Exceptions are swallowed and return
     * the result reached so far.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, href: String?, isPush: Int): Boolean {
        var result = false
        if (ActivityUtils.isHttpUrl(href)) {
            try {
                val uri = Uri.parse(href)
                if (uri != null) {
                    val webhost = uri.host?.lowercase(locale)
                    if (webhost != null && webhost.startsWith("play.google.com")) {
                        ServiceManager.getService(AppLaunchHandler::class.java)
                                .gotoGP(getActivity(), href)
                        return true
                    }
                }
            } catch (e: Exception) {
            }
            return result
        }

        try {
            val uri = Uri.parse(href)
            // This runs before the scheme checks, so the domReady signal is taken however its
            // scheme looks.
            if (StringUtils.equal("domReady", uri.host)) {
                domReady = true
                if (jsParams.size > 0) {
                    favored = article.mUserRepin
                    onDataReady()
                }
            }
            var scheme = uri.scheme
            scheme = scheme?.lowercase(locale)
            if (StringUtils.isEmpty(scheme)) {
                return result
            }
            if (StringUtils.equal("about", scheme)) {
                return result
            }

            try {
                if (jsObject.handleUri(uri)) {
                    return true
                }
            } catch (e: Exception) {
            }

            if (AppData.inst().interceptUrl(href)) {
                return true
            }
            val landingUrl = rewriteScheme(href)
            result = AdsAppBaseActivity.startAdsAppActivity(getActivity(), landingUrl)
            if (!result) {
                result = ServiceManager.getService(AppLaunchHandler::class.java).startAppWithScheme(getActivity(), landingUrl)
            }
            // A successful launch is tracked as a deeplink only when the host activity provides an
            // ad model.
            if (result) {
                var ad: AdSource? = null
                if (getActivity() is AdModelProvider) {
                    ad = (getActivity() as AdModelProvider).getAdModel()
                }

                if (ad != null) {
                    AdEventTracker.trackDeeplinkResult(ad, true)
                }
            }
        } catch (e: Exception) {
        }

        return result
    }

    // Replaces the generic local schemes with the app's own scheme
    private fun rewriteScheme(scheme: String?): String? {
        if (StringUtils.isEmpty(scheme)) {
            return scheme
        }

        var result: String? = scheme
        try {
            val uri = Uri.parse(scheme)
            val urlScheme = uri.scheme
            val sysScheme = "snssdk" + AppConstants.APP_ID
            if (urlScheme == "sslocal" || urlScheme == "localsdk" || urlScheme == "bytedance") {
                result = scheme?.replaceFirst(urlScheme!!, sysScheme, false)
            }
        } catch (e: Exception) {
        }

        return result
    }

    /**
     * Runs on the IO pool with a job tied to the context. It first asks the cache, in forward mode
     * when the article lacks required fields, and takes the cached article in that case. If the
     * content is still empty or the article is still incomplete, it fetches the detail through
     * ArticleQueryThread. Exceptions become null. On the main thread, it either passes the content
     * to onDataReady or shows the error, unless the activity is finishing or destroyed.
     */
    private fun startLoadDetail() {
        loadJob = CoroutineScope(contextJob(context) + ThreadPools.io()).launch {
            val forward = article.isMissingRequiredFields()
            var state: ArticleDetailState? = try {
                cacheManager.getArticleDetail(article, forward)
            } catch (e: Exception) {
                null
            }

            if (forward) {
                state?.article?.let {
                    article = it
                }
            }

            // Checked again because the cached article may already have filled the missing fields,
            // which avoids a full fetch.
            val loadFull = article.isMissingRequiredFields()
            if (StringUtils.isEmpty(state?.content) || loadFull) {
                state = try {
                    ArticleQueryThread.fetchArticleDetail(cacheManager, null, null,
                            article.mAggrType, loadFull, article.mItemId,
                            fromNotification, article.mGroupId)
                } catch (e: Throwable) {
                    null
                }
                if (loadFull) {
                    state?.article?.let {
                        article = it
                    }
                }
            }
            val detail = state
            withContext(ThreadPools.main()) {
                detailLoaded = true
                if (!wasDestroyed() && !isFinishing) {
                    // Example: the user saves while an incomplete article is being fetched
                    // (favorChanged true, loadFull true); the fetched article's repin value is
                    // replaced by the local favored value.
                    if (loadFull && favorChanged) {
                        article.mUserRepin = favored
                    }

                    val content = detail?.content
                    if (content != null) {
                        onDataReady(content)
                    } else {
                        placeHolderView.showError(false)
                    }
                }
            }
        }
    }

    private fun resolveImprId(): String {
        // The impr id from the intent wins whenever it is non-empty, and the article's value is
        // used otherwise (empty when the article has none either).
        return if (!StringUtils.isEmpty(imprId)) imprId else article.mImprId ?: ""
    }

    /**
     * Steps back through the web history first. When this activity is the task root, the package's
     * launch intent is taken before super.onBackPressed and started after it.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        var intent: Intent? = null
        if (isTaskRoot) {
            intent = ActivityUtils.getLaunchIntentForPackage(this, AppConstants.PACKAGE_NAME)
        }
        super.onBackPressed()
        if (intent != null) {
            startActivity(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        reportStay()
    }

    /**
     * Cancels the detail and offline-update jobs and detaches the three click listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadJob?.cancel()
        urlJob?.cancel()
        placeHolderView.setRetryClickListener(null as? View.OnClickListener)
        favorButton.setOnClickListener(null as? View.OnClickListener)
        backButton.setOnClickListener(null as? View.OnClickListener)
    }
}
