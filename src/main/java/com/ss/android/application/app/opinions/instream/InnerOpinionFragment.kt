/*
 * Shows a feed of opinions tied to one group id, optionally starting with the article the user
 * tapped on the previous feed page. onCreate reads the group id, source category and entry flags
 * from the arguments and the host activity's intent, and copies the tapped article into
 * innerOpinionItems. onActivityCreated puts those items into adapter2 before any query returns,
 * while prepareQuery sends the group id, source gid and poiItem with the feed query. Once
 * onArticleListReceived sees a non-empty list, innerDataReady turns true and getExtraItems stops
 * supplying the copied items. Enter and stay statistics are paired through lastResumeTime and
 * enterCount across onResumeRefresh and onPause.
 */
package com.ss.android.application.app.opinions.instream

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.isKOL
import com.ss.android.application.article.detail.DetailPlaceHolderView
import com.ss.android.application.article.detail.newdetail.commentdetail.NoPreAnimationLayoutManager
import com.ss.android.application.article.feed.ArticleQuery
import com.ss.android.application.article.feed.BaseFeedFragment
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.video.event.ArticleEvent
import com.ss.android.application.article.video.event.TimedArticle
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.PoiItem
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.topbuzz.feature.contract.LocationDelegate
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils
import com.ss.android.utils.dpToPx
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * This Fragment is used to show opinions with the same group id.
 */
open class InnerOpinionFragment : BaseFeedFragment(), View.OnClickListener {

    /**
     * placeholderView is looked up in the activity layout and covers the first load;
     * errorPlaceholderView is the in-list view kept by onFooterCreated and shows load-more and
     * error states.
     */
    protected var placeholderView: DetailPlaceHolderView? = null
    protected var errorPlaceholderView: DetailPlaceHolderView? = null

    /**
     * Set in onResumeRefresh and reset to 0 by reportStayTime, so a pause with no matching resume
     * sends no stay event.
     */
    private var lastResumeTime = 0L
    private var groupId: Long = 0L
    private var sourceCategory: String? = null
    /**
     * Turns true after the first non-empty server list; after that getExtraItems returns null and
     * prepareQuery stops setting pushGid.
     */
    private var innerDataReady = false
    private var fromNotification = false
    /**
     * Counts onResumeRefresh calls; the first enter event and the stay event that follows it carry
     * the real entry type, later ones "resume".
     */
    private var enterCount = 0

    private var poiItem: PoiItem? = null

    /**
     * One shared instance, so onPermissionGranted can find and remove it from articleList and
     * adapter2.articles.
     */
    private val placeholderItem = FeedItem(9527)

    private val dividerHeight = 1.dpToPx(BaseApplication.getInst()).toInt()
    private val sideMargin = 16.dpToPx(BaseApplication.getInst()).toInt()

    /**
     * Items shown before the server answers; filled by addOpinionItem during onCreate.
     */
    private var innerOpinionItems = ArrayList<FeedItem>()
    private var enterType = ""

    override fun addFooter() {
        adapter2?.setHeaderLayout(R.layout.feed_load_more_placeholder_layout, this)
    }

    /**
     * Only a DetailPlaceHolderView is kept, and its retry button routes to onClick.
     */
    override fun onFooterCreated(view: View?) {
        if (view is DetailPlaceHolderView) {
            errorPlaceholderView = view
            errorPlaceholderView?.setRetryClickListener(this)
        }
    }

    /**
     * Overridden with an empty body, so no base-class hide logic runs here.
     */
    override fun hideNotifyView() {

    }

    override fun onQueryFailed(failureType: String?) {
        errorPlaceholderView?.showError(false)
        ThrowableReporter.reportThrowable(Throwable("onPermissionRejected"))
    }

    override fun showNotify(
        type: Int,
        text: String?,
        reason: Int,
        darkTheme: Boolean,
        requestId: Long,
        enableNightAnimator: Boolean,
        position: Int
    ) {

    }

    override fun getPageType() = 19

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val views = super.onCreateView(inflater, container, savedInstanceState)
        placeholderView = activity?.findViewById(R.id.inner_feed_placeholder)
        return views
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepared = true
        // Missing arguments give group id 0 and false; a group id of 0 stops prepareQuery from
        // setting pushGid.
        groupId = arguments?.getLong("group_id", 0L) ?: 0L
        fromNotification = arguments?.getBoolean("from_notification", false) ?: false
        sourceCategory = arguments?.getString("source_category")

        val intent = activity?.intent
        if (intent != null) {
            // list_type defaults to 1; with article_list_data_key it selects the FeedPageState
            // stored in AppData by the previous feed.
            val listType = intent.getIntExtra(
                "list_type",
                1
            )
            val key = intent.getStringExtra("article_list_data_key")
            if (key != null) {
                // poiItem is read only when a data key exists; otherwise it stays null, which
                // resetIfIconEntry checks.
                poiItem = intent.getParcelableExtra("poi_item")
                addOpinionItem(AppData.getInstance().getFeedPageState(listType, key))
            }
        }
        // Falls back to "none" when the param is missing or not a String.
        enterType = paramHelper?.getParam("enter_inner_type") as? String ?: "none"
    }

    /**
     * Returns without adding anything when the state, its position, the item at that position or
     * its article is missing; getOrNull turns an out-of-range position into a no-op. A new Article
     * is built from the group id, item id and aggr type, and copyFrom fills in the rest.
     */
    open fun addOpinionItem(pageState: FeedPageState?) {
        val position = pageState?.position ?: return
        val itemData = pageState.items?.getOrNull(position) ?: return
        val dataArticle = itemData.article ?: return
        val article = Article(
            dataArticle.mGroupId,
            dataArticle.mItemId,
            dataArticle.mAggrType
        )
        article.copyFrom(dataArticle)

        if (article.mVideo != null && article.mVideo!!.immersive == 1) {
            // change the immersive field.
            article.mVideo!!.immersive = 0
        }

        article.isInsertedGid = true

        // The item is keyed by the group id as a string and keeps the source item's time.
        innerOpinionItems.add(
            FeedItem(
                category,
                itemData.article.mGroupId.toString(),
                itemData.time,
                article
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val itemDecorationCount = recyclerView.itemDecorationCount
        for (i in 0 until itemDecorationCount) {
            recyclerView.removeItemDecorationAt(i)
        }
        // After the removal loop, the open addItemDecoration hook adds this fragment's decoration;
        // subclasses can override it.
        addItemDecoration()

        // Disable pull-to-refresh.
        refreshLayout?.isEnabled = false
    }

    open fun addItemDecoration() {
        recyclerView.addItemDecoration(itemDecoration)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // context!! throws if the fragment has no context when the layout manager is created.
        return NoPreAnimationLayoutManager(context!!, RecyclerView.VERTICAL, false)
    }

    // 加载数据的逻辑
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // getExtraItems returns the copied items only until innerDataReady, so the tapped article
        // appears at once.
        getExtraItems()?.let {
            adapter2.replaceItems(it)
        }
        // resetIfIconEntry runs here for its side effects; the full-page loader stays only when
        // nothing was copied and no placeholder item was substituted. Its retry shows loading
        // again and calls onPageShown.
        if (innerOpinionItems.isNullOrEmpty() && !resetIfIconEntry()) {
            placeholderView?.showLoading()
            placeholderView?.setRetryClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    placeholderView?.showLoading()
                    onPageShown()
                }
            })
        } else {
            ViewUtils.updateVisibility(placeholderView, View.GONE)
        }
    }

    override fun onPageShown() {
        super.onPageShown()
    }

    /**
     * True only for enter_inner_type "icon" with no poiItem and no current location; then both the
     * list and the adapter hold just placeholderItem, the in-list view shows an error, and callers
     * skip loading.
     */
    private fun resetIfIconEntry(): Boolean {
        if (StringUtils.equal(paramHelper.getParam("enter_inner_type") as? String, "icon") &&
            poiItem == null && LocationDelegate.getCurrentLocation() == null
        ) {
            refreshLayout.isRefreshing = false
            articleList.clear()
            articleList.add(placeholderItem)
            adapter2.replaceItems(arrayListOf(placeholderItem))
            errorPlaceholderView?.apply {
                showError(true)
            }
            return true
        }
        return false
    }

    /**
     * Sends the enter event in both its plain and V3 forms. Example: the first call sends
     * getCurrentEnterType(), "click_push" when opened from a notification, and enterCount becomes
     * 1; any later call sends "resume". It also stamps lastResumeTime for the stay duration.
     */
    override fun onResumeRefresh() {
        val event = AppEvents.StreamEnterEvent()
        event.combineEvent(statistics)
        event.isSubCategory = 1
        event.mSourceCategory = sourceCategory
        val event2 = event.toV3(paramHelper)
        val param = mutableMapOf<String, Any>()
        if (enterCount == 0) {
            param.put("enter_type", getCurrentEnterType())
        } else {
            param.put("enter_type", "resume")
        }

        event2.combineMapV3(param)

        StatisticSender.send(BaseApplication.getInst(), event)
        StatisticSender.send(BaseApplication.getInst(), event2)
        lastResumeTime = System.currentTimeMillis()
        enterCount += 1
    }

    /**
     * The notification flag takes precedence over the enter_inner_type param.
     */
    fun getCurrentEnterType() = if (fromNotification) "click_push" else enterType

    /**
     * An empty list is reported as an exception but leaves innerDataReady unchanged; the full-page
     * error appears only when nothing was copied, and it receives innerDataReady and the query
     * tip.
     */
    override fun onArticleListReceived(isClear: Boolean, query: ArticleQuery?) {
        super.onArticleListReceived(isClear, query)
        if (articleList.isNullOrEmpty()) {
            val ex = RuntimeException("Empty InnerOpinion!")
            ThrowableReporter.reportThrowable(ex)
        } else {
            innerDataReady = true
        }

        if (innerOpinionItems.isNullOrEmpty()) {
            placeholderView?.showError(innerDataReady, query?.tip)
        }
    }

    override fun prepareQuery(query: ArticleQuery?) {
        super.prepareQuery(query)
        // pushGid is set only while nothing is copied, no server data has arrived and groupId is
        // positive.
        if (innerOpinionItems.isNullOrEmpty() && !innerDataReady && groupId > 0) {
            query?.pushGid = groupId.toString()
        }
        query?.sourceCategory = sourceCategory
        // Prefers the copied article's group id; without one it falls back to groupId, which can
        // be "0".
        query?.sourceGid = innerOpinionItems.getOrNull(0)?.article?.mGroupId?.toString() ?: groupId.toString()
        query?.poiItem = poiItem
        // Query fields are set even when the fragment is detached; only the view update is
        // skipped.
        if (!isAdded) {
            return
        }

        errorPlaceholderView?.showLoading()
    }

    /**
     * Removes placeholderItem from articleList and from the adapter's list, which is cast to
     * MutableList, refreshes the adapter, then reloads through onPageShown.
     */
    fun onPermissionGranted() {
        if (adapter2 != null && adapter2.articles.contains(placeholderItem)) {
            articleList.remove(placeholderItem)
            (adapter2.articles as MutableList<FeedItem>).remove(placeholderItem)
            notifyAdapterChanged()
        }
        placeholderView?.showLoading()
        onPageShown()
    }

    override fun onQueryFinished(isPreload: Boolean, query: ArticleQuery?) {
        super.onQueryFinished(isPreload, query)
        if (!isAdded) {
            return
        }
        // With a query, the in-list view shows the load-more state from hasMore and the tip.
        if (query != null) {
            errorPlaceholderView?.showLoadMoreError(
                query.hasMore,
                query.tip
            )
        } else {
            errorPlaceholderView?.showError(isPreload, query?.tip)
        }
    }

    override fun onPause() {
        super.onPause()
        reportStayTime()
    }

    /**
     * Back goes to the playing video first (it leaves full screen); true when it took the press.
     */
    fun handleBackPressed(): Boolean = videoPlayer?.onBackPressed() == true

    override fun onClick(v: View?) {
        if (v?.id == R.id.retry) {
            setForceReload(true)
            retryLoad()
        }
    }

    /**
     * Example: resumed at 10,000 ms and paused at 13,500 ms gives a stay of 3.5 seconds; a
     * negative difference is clamped to 0. enterCount == 1 marks the stay that follows the first
     * enter. Only the V3 event is sent.
     */
    private fun reportStayTime() {
        if (lastResumeTime > 0) {
            var time = System.currentTimeMillis() - lastResumeTime
            if (time < 0) time = 0
            val event = AppEvents.StreamStayEvent()

            val extra = mutableMapOf<String, Any>()
            if (enterCount == 1) {
                extra.put("enter_type", getCurrentEnterType())
            } else {
                extra.put("enter_type", "resume")
            }
            event.combineEvent(statistics)
            event.mStayTime = time.toDouble() / 1000
            event.mSourceCategory = sourceCategory
            event.isSubCategory = 1
            val event2 = event.toV3(eventParamHelper)
            event2.combineMapV3(extra)

            StatisticSender.send(BaseApplication.getInst(), event2)
        }

        lastResumeTime = 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onCommentClickEvent(event: ArticleEvent) {
        super.onCommentClickEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onVideoCommentCloseEvent(event: TimedArticle) {
        super.onVideoCommentCloseEvent(event)
    }

    override fun getExtraItems(): ArrayList<FeedItem>? {
        return if (innerDataReady) null else innerOpinionItems
    }

    /**
     * Clears hasLoaded2 and forces a reload, then stops if the icon-entry placeholder was put
     * back; otherwise the base retry runs.
     */
    override fun retryLoad() {
        hasLoaded2 = false
        setForceReload(true)
        if (resetIfIconEntry()) {
            return
        }
        super.retryLoad()
    }

    /**
     * Adds no offsets; it only adjusts divider views inside each item. Adapter positions are
     * shifted by headerCount, so header rows are skipped. For a KOL article, the top dividers are
     * hidden, and the bottom divider is shown with dividerHeight and 16dp side margins except on
     * the last article. Example: 3 articles and 1 header, adapter position 3 gives index 2, which
     * equals count - 1, so that divider is hidden. For other articles, the topic entrance is
     * hidden.
     */
    private val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            val childAdapterPosition0 = childAdapterPosition - adapter2.headerCount
            if (childAdapterPosition0 < 0 || childAdapterPosition0 == RecyclerView.NO_POSITION) {
                return
            }
            if (state.itemCount <= 0) {
                return
            }
            val count = adapter2.articles.size

            val viewParent = view as? ViewGroup

            if (viewParent == null || viewParent.childCount <= 0) {
                // 如果itemView不是ViewGroup,以及itemView没有childrenView,则不再搞特殊的divider逻辑
                return
            }

            adapter2.articles?.getOrNull(childAdapterPosition0)?.article?.let { article ->
                if (article.isKOL()) {
                    viewParent.findViewById<View>(R.id.divider_above_opinion_info_view)?.apply {
                        ViewUtils.setVisibility(this, View.GONE)
                    }
                    viewParent.findViewById<View>(R.id.opinion_top_divider)?.apply {
                        ViewUtils.setVisibility(this, View.GONE)
                    }

                    viewParent.findViewById<View>(R.id.opinion_bottom_divider)?.apply {
                        if (childAdapterPosition0 == count - 1) {
                            ViewUtils.setVisibility(this, View.GONE)
                        } else {
                            ViewUtils.setVisibility(this, View.VISIBLE)
                            ViewUtils.setLayoutSize(this, -3, dividerHeight)
                            ViewUtils.setMargins(this, sideMargin, 0, sideMargin, 0)
                        }
                    }
                } else {
                    viewParent.findViewById<View>(R.id.info_topBuzz_topic_entrance)?.apply {
                        ViewUtils.setVisibility(this, View.GONE)
                    }
                }
            }
        }
    }
}
