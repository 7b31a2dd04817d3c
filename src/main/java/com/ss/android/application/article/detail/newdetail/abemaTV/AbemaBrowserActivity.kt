/*
 * Shows a web page in a slide-back activity, set up from arguments that the companion launcher
 * packs into the intent. initData reads those arguments, builds the views and web view, prepares
 * sharing, then loads the page. That order matters because loadPageUrl reads url and articleRef,
 * which readIntentArgs sets. An optional article travels separately through AppData feed page
 * state under key 1: cacheArticle writes it, and the activity reads it once on start. The title
 * bar and the link bridge both call back into this activity through AbemaPageCallback.
 */
package com.ss.android.application.article.detail.newdetail.abemaTV

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.bytedance.i18n.business.subscribe.service.SubscribeService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.schema.SchemeCallback
import com.ss.android.application.app.schema.ISchemaResultListener
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.subscribe.SubscribeSource
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.WebViewDelegate
import com.ss.android.framework.hybird.SSWebView
import com.ss.android.framework.hybird.UrlParamProvider
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.StatisticPages
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.utils.ViewUtils
import org.json.JSONObject

class AbemaBrowserActivity  : AbsSlideBackActivity(), AbemaPageCallback{

    private var url : String? = null
    /**
     * Drives behaviour throughout. abema_video shows the title bar and tracks stay time,
     * abema_profile hides it, and any other value skips both branches in initAbemaViews.
     */
    private var pageType:String? = null
    private var groupId:Long = 0
    private var userId:Long = 0

    /**
     * Null when nothing was cached before launch; getArticle then builds a minimal Article from
     * groupId or userId.
     */
    private var articleRef: FeedItem? = null

    /**
     * Set on each resume of a video page and reset to 0 after each report in onPause.
     */
    private var startTimeMillis:Long = 0L

    private lateinit var titleBarView:AbemaTitleBarView
    private lateinit var loadView: View
    private lateinit var webView: SSWebView
    private lateinit var jsBridge:AbemaJsBridge
    private lateinit var jsObject:SchemeCallback

    private var shareHelper: ArticleShareHelper2? = null

    override fun initData() {
        readIntentArgs()
        initAbemaViews()
        initShareBar()

        loadPageUrl()
    }

    private fun readIntentArgs(){
        intent?.getBundleExtra("bundle_abema")?.let {
            pageType = it.getString("bundle_abema_page_type")
            url = it.getString("bundle_abema_url")
            groupId = it.getLong("group_id", 0L)
            userId = it.getLong("user_id", 0L)
        }

        // Key 1 must match cacheArticle. The state is removed right after reading, so a later
        // launch without a cached article does not reuse this one.
        val state = AppData.getAppData().getFeedPageState(1, null)
        if (state != null) {
            articleRef = state.items?.getOrNull(0)
            AppData.getAppData().removeFeedPageState(1, null)
        }
    }

    private fun initAbemaViews(){
        titleBarView = findViewById(R.id.abema_titleBar)
        webView = findViewById(R.id.abema_webView)
        loadView = findViewById(R.id.abema_progress_bar)

        // The loading view stays visible until the web view client calls hideLoading. Only video
        // pages register for title bar clicks, so the bar's buttons are wired only there.
        when(pageType){
            "abema_profile"->{
                ViewUtils.setVisibility(loadView, View.VISIBLE)
                ViewUtils.setVisibility(titleBarView, View.GONE)
            }
            "abema_video"->{
                ViewUtils.setVisibility(titleBarView, View.VISIBLE)
                ViewUtils.setVisibility(loadView, View.VISIBLE)
                titleBarView.setClickCallBack(this)
            }
        }

        initWebView()
    }

    private fun initWebView(){
        // The !! throws if no WebViewDelegate service is registered.
        ServiceManager.getServiceOrNull(WebViewDelegate::class.java)!!.attachWebView(this, true, webView)

        webView.setBackgroundColor(Color.BLACK)

        jsObject = AppData.getAppData().createJsBridge(this, webView, null) as SchemeCallback
        ServiceManager.getService(UrlParamProvider::class.java).initJsBridge(jsObject, this, mEventParamHelper)
        jsBridge = AbemaJsBridge(this)
        // The client needs both bridges, so it is installed only after they exist.
        webView.webViewClient = AbemaWebViewClient(this, jsBridge, jsObject)

        // Only results for the FollowInDetail action are acted on; other results from the shared
        // bridge are ignored.
        jsObject.setListener(object : ISchemaResultListener{
            override fun onSchemaResult(isSuccessful: Boolean, result: MutableMap<String, String>?, actionName: String?) {
                if ("FollowInDetail" == actionName) {
                    handleFollowResult(isSuccessful, result)
                }
            }
        })
    }

    /**
     * Toggles the subscription for the first action's source. For queryData
     * {"actions":[{"id":42}]}, an unsubscribed source 42 is added with this page's url as profile
     * URL and marked changed, while a subscribed one is unsubscribed. Failed results or a missing
     * queryData do nothing, and exceptions are reported rather than thrown.
     */
    private fun handleFollowResult(isSuccessful: Boolean, result: MutableMap<String, String>?) {
        if (isSuccessful) {
            val queryData = result?.get("queryData") ?: return
            try {
                val json = JSONObject(queryData)
                val actions = json.optJSONArray("actions")
                if (actions.length() == 0) return

                val sourceId = actions.getJSONObject(0).optLong("id")
                val isSubscribed = ServiceManager.getService(SubscribeService::class.java).getManager().isSubscribed(sourceId)
                if (!isSubscribed) {
                    val subscribeSource = SubscribeSource()
                    subscribeSource.sourceId = sourceId
                    subscribeSource.profileUrl = url
                    ServiceManager.getService(SubscribeService::class.java).getManager().addSource(subscribeSource)
                    ServiceManager.getService(SubscribeService::class.java).getManager().markSubscriptionChanged(sourceId, true)
                }else{
                    ServiceManager.getService(SubscribeService::class.java).getManager().unsubscribe(sourceId)
                }

            } catch (e: Exception) {
                ThrowableReporter.reportSafely(e)
            }

        }
    }

    private fun initShareBar(){
        mEventParamHelper.putParam("dislike_position", "navigation_bar")
        mEventParamHelper.putParam("user_id", userId.toString())
        shareHelper = ArticleShareHelper2(getActivity() as AbsActivity, mEventParamHelper, 4)
        // Scene 5 for profile pages and 1 for every other page type.
        shareHelper?.setScene(if ("abema_profile" == pageType) 5 else 1)
    }

    private fun loadPageUrl(){
        // Without a network nothing is loaded, and the loading view stays visible because only
        // onPageFinished hides it.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return
        }
        url?.let {
            val base = StringBuilder(ServiceManager.getService(NetClientSettings::class.java).getHeaderValue(it))
            val enterFrom = mEventParamHelper.getParam("enter_from")
            // When no article was cached, the three article fields append as the text null.
            // enter_from comes from the event params passed to launch.
            base.append("&group_id=").append(articleRef?.article?.mGroupId)
                    .append("&item_id=").append(articleRef?.article?.mItemId)
                    .append("&impr_id=").append(articleRef?.article?.mImprId)
                    .append("&enter_from=").append(enterFrom)
                    .append("&api_version=").append(HostConfig.apiVersion)
            webView.loadUrl(base.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        if ("abema_video" == pageType){
            startTimeMillis = System.currentTimeMillis()
        }
    }

    override fun onPause() {
        super.onPause()
        if ("abema_video" == pageType){
            reportStayTime()
            startTimeMillis = 0L
        }
    }

    override fun getLayoutId(): Int = R.layout.abema_detail_layout

    override fun finishPage() {
        finish()
    }

    override fun hideLoading() {
        ViewUtils.setVisibility(loadView, View.GONE)
    }

    override fun onMoreClicked() {
        if ("abema_video" == pageType){
            shareHelper?.performAction(getArticle(), 20, StatisticPages.DetailActions.NAVIGATION_BAR)
        }else{
            shareHelper?.performAction(getArticle(), 19, StatisticPages.DetailActions.NAVIGATION_BAR)
        }

    }

    override fun openIntent(intent: Intent) {
        startActivity(intent)
    }

    /**
     * A cached article wins. Otherwise video pages get an Article built from groupId, profile
     * pages one built from userId, and other page types get null.
     */
    private fun getArticle(): Article? {
        return if (articleRef != null){
            articleRef?.article
        }else{
            when(pageType){
                "abema_video" -> Article(groupId, 0, 0)
                "abema_profile" -> Article(0, userId, 0)
                else -> null
            }
        }
    }

    private fun reportStayTime() {
        var stayTime = System.currentTimeMillis() - startTimeMillis
        // Negative spans, as after the clock moves back, are clamped to 0. The rest is sent in
        // seconds, so 2500 ms becomes 2.5.
        if (stayTime < 0) {
            stayTime = 0L
        }
        StatisticHelper.report(eventParamHelper, getArticle())
        val articleDetailStayEvent = AppEvents.ArticleDetailStayEvent()
        articleDetailStayEvent.mStayTime = (stayTime / 1000.0)
        StatisticSender.send(BaseApplication.getInstance(), articleDetailStayEvent.buildStayEvent(mEventParamHelper))
    }

    /**
     * Call cacheArticle before launch to pass an article, since readIntentArgs reads and clears it
     * when the activity starts.
     */
    companion object AbemaBrowserLauncher{
        fun launch(context: Context, paramHelper:EventParamHelper?=null, url:String="", groupId:Long=0, userId:Long=0, type:String="") {
            val intent = Intent(context, AbemaBrowserActivity::class.java)
            paramHelper?.let {
                intent.putExtras(EventParamHelper(it, EventParamHelper::class.java.name).toBundle(null))
            }

            // Page arguments go in a nested bundle under bundle_abema, the key readIntentArgs
            // reads, while event params sit at top level in the extras.
            val bundle = Bundle()
            bundle.putString("bundle_abema_url", url)
            bundle.putString("bundle_abema_page_type", type)
            bundle.putLong("group_id", groupId)
            bundle.putLong("user_id", userId)
            intent.putExtra("bundle_abema", bundle)
            context.startActivity(intent)
        }

        fun cacheArticle(ref: FeedItem) {
            val state = FeedPageState()
            state.items = listOf(ref)
            AppData.getAppData().putFeedPageState(state, 1, null)
        }
    }
}
