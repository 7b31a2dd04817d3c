/*
 * Renders a feed cell for an article that carries coupon or events info, with a top divider and a
 * price view supplied by the local-channel service. One click listener, built in init, handles two
 * views: the cell root sends click statistics and opens the detail page, and the favor button
 * toggles the saved state. That toggle informs the action sheet and article-state services, posts
 * a FavorEvent on EventBus and logs it. bindViews must run before bindData, because bindData sets
 * the divider that bindViews looks up. Binding with a FavorEvent payload updates only the prices,
 * refresh rebinds prices with the listener, and onUnbind drops that listener.
 */
package com.ss.android.application.article.feed.holder.feed.venus

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.bytedance.i18n.business.detail.service.DetailServiceProxy
import com.bytedance.i18n.business.localchannel.service.LocalChannelServiceProxy
import com.bytedance.i18n.business.localchannel.service.PricesView
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.spipe.SpipeStorage
import com.ss.android.application.article.article.ArticleListUtils
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.geneArticleParamsObj
import com.ss.android.application.article.article.model.BaseCouponEventsInfo
import com.ss.android.application.article.detail.FavorEvent
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.view.SSImageWithLoadingView
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.application.detailcallback.ArticleStateListener
import com.ss.android.application.detailcallback.DetailActionListener
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity4
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils
import org.greenrobot.eventbus.EventBus

/**
 * position is fixed at construction, and openDetail uses it rather than the position later passed
 * to bindData.
 */
class CouponEventsLargeImageViewHolder(parent: ViewGroup, private val listAdapter: ArticleListAdapter, context: Context, val listContext: ArticleActionCallback, val position: Int) : BaseVenusViewHolder(parent, listAdapter, context, listContext, position) {
    private var localChannelPresenter: PricesView? = null
    private lateinit var mTopDivider: View
    /**
     * Taken from the article's couponInfo, falling back to eventsInfo, in refresh and in the
     * favor-payload branch of bindData; while it is null, the favor click does nothing.
     */
    private var couponEventsInfo: BaseCouponEventsInfo? = null
    /**
     * Handed to the price view; it holds favorClickListener except between onUnbind, which nulls
     * it, and the next refresh.
     */
    private var clickListener: View.OnClickListener? = null
    private val favorClickListener: View.OnClickListener
    /**
     * Created from the ActionSheetFactory service on the first favor click, then reused for later
     * clicks.
     */
    private var actionHelper: DetailActionListener? = null

    init {
        // Branches on view id; any id other than root or coupon_favor is ignored.
        favorClickListener = View.OnClickListener { v ->
            if (v?.id == R.id.root) {
                val cvEvent = AppEvents.ArticleClickEvent()
                cvEvent.combineEvent(listContext.getStatistics(), article.article?.geneArticleParamsObj())
                cvEvent.mTheme = article.shareUrl
                val orderedSource = article.url
                // The article URL is merged into the event as JSON only when it is non-empty.
                if (!StringUtils.isEmpty(orderedSource)) {
                    cvEvent.combineJsonObject(orderedSource)
                }
                val helper = EventParamHelper(listContext.getEventParamHelper(), "CouponEventsLargeImageViewHolder")
                StatisticHelper.bindItem(helper, article.article)
                // The same event is sent twice, once as is and once converted by toV3 with the
                // bound helper params.
                StatisticSender.send(BaseApplication.getInst(), cvEvent)
                StatisticSender.send(BaseApplication.getInst(), cvEvent.toV3(helper))

                // This is added after both sends, so article_sub_class reaches only the detail
                // page through helper, not the click events.
                helper.addParam("article_sub_class", "normal")

                val activity = v.getActivity4() as Activity
                DetailServiceProxy.openDetail(activity, article, position, helper)
            } else if (v?.id == R.id.coupon_favor) {
                val info = couponEventsInfo ?: return@OnClickListener

                val loadingView = v as? SSImageWithLoadingView ?: return@OnClickListener
                // When startLoading returns true, the click is dropped before any state changes.
                if (loadingView.startLoading()) {
                    return@OnClickListener
                }
                // Example: user_repin false gives favor true, so both the coupon info and the
                // article's mUserRepin become true.
                val favor = !info.user_repin
                info.user_repin = favor
                article?.article?.mUserRepin = favor

                actionHelper = actionHelper ?: ServiceManager.getService(ActionSheetFactory::class.java).createActionSheet(BaseApplication.getInst())

                val action = if (favor) 4 else 5
                val appData = AppData.inst()
                appData.setLastFavorTime(System.currentTimeMillis())
                val userDataList = ServiceManager.getService(SpipeStorage::class.java).getUserList()
                if (favor) {
                    // An empty or null user list is passed on as null.
                    actionHelper?.onItemRelatedLoaded(action, article?.article, if (userDataList.isNullOrEmpty()) null else userDataList)
                    ToastUtils.show("Done! It's under 'Saved' in your profile", Toast.LENGTH_LONG)
                } else {
                    actionHelper?.onItemUpdated(action, article?.article)
                }
                val articleStateListener: ArticleStateListener = ServiceManager.getService(ArticleStateListener::class.java)
                article?.article?.let {
                    articleStateListener.updateArticleState(favor, it)
                    EventBus.getDefault().post(FavorEvent(info.itemId, favor))

                    // ArticleUnfavoriteEvent is typed as ArticleFavoriteEvent, so a single send
                    // path covers both directions.
                    val event: AppEvents.ArticleFavoriteEvent = if (favor) AppEvents.ArticleFavoriteEvent() else AppEvents.ArticleUnfavoriteEvent()
                    event.mViewSection = "group_list"
                    val cvEvent = EventParamHelper(listContext.getEventParamHelper(), "CouponEventsLargeImageViewHolder")
                    StatisticHelper.bindItem(cvEvent, article?.article)
                    cvEvent.addParam("favor_position", "group_list")
                    StatisticSender.send(BaseApplication.getInst(), event.toV3(cvEvent))
                    // This runs only when article has an article; with none, the states above are
                    // still flipped but no event is posted and stopLoading is never called.
                    loadingView.stopLoading(favor)
                }
            }
        }
        clickListener = favorClickListener
    }

    override fun getLayoutId(): Int {
        return R.layout.coupon_events_large_image_view_holder
    }

    override fun getVideoLayoutId(): Int {
        return R.layout.coupon_events_large_image_view_holder
    }

    override fun bindViews(view: View?) {
        super.bindViews(view)
        // The divider is found under the common layout root, not the passed view; because it is
        // lateinit, setTopDividerVisible fails if called before this.
        mTopDivider = commonLayoutInfo.root.findViewById(R.id.coupon_events_top_divider)
        // An existing presenter is kept across rebinds and is fetched only the first time; it is
        // attached only when view is non-null.
        localChannelPresenter = localChannelPresenter ?: LocalChannelServiceProxy.getPricesView()
        if (view != null) {
            localChannelPresenter?.attachPricesView(view)
        }
    }

    override fun bindData(newData: FeedItem?, position: Int, dataChanged: Boolean?, payloads: List<Any>?) {
        // The divider depends on the previous adapter item. It is hidden at position 0 or after a
        // live or special card, and shown after any other FeedItem with a type of 0 or more.
        // Otherwise it is left as it was. Example: position 3 after an ordinary article of type 0
        // shows it.
        if (position > 0) {
            val item = listAdapter.getItem(position - 1)
            if (item is FeedItem) {
                // A missing article or list style counts as style 0.
                if (ArticleListUtils.isLiveType(item.article?.mListStyle ?: 0)) {
                    setTopDividerVisible(false)
                } else if (ArticleListUtils.isSpecialCardType(item.article?.mListStyle ?: 0)) {
                    setTopDividerVisible(false)
                } else if (item.type >= 0) {
                    setTopDividerVisible(true)
                }
            }
        } else {
            setTopDividerVisible(false)
        }

        // A favor payload only rebinds the price view instead of the whole item
        if (payloads?.getOrNull(0) is FavorEvent) {
            couponEventsInfo = newData?.article?.couponInfo ?: newData?.article?.eventsInfo
            localChannelPresenter?.bindPrices(couponEventsInfo, clickListener)
            // Prices are cleared only when neither couponInfo nor eventsInfo has imageInfo, so an
            // image on eventsInfo keeps the prices even while couponInfo is the bound info.
            if ((newData?.article?.couponInfo?.imageInfo ?: newData?.article?.eventsInfo?.imageInfo) == null) {
                localChannelPresenter?.clearPrices()
            }

            // The early return skips super.bindData, so article is the only cell state updated
            // here.
            newData?.let { setArticle(it) }
            return
        }

        super.bindData(newData, position, dataChanged, payloads)
    }

    override fun refresh() {
        super.refresh()
        // This runs after super.refresh, re-deriving the info from the current article and
        // restoring the listener that onUnbind cleared.
        couponEventsInfo = article?.article?.couponInfo ?: article?.article?.eventsInfo
        clickListener = favorClickListener
        localChannelPresenter?.bindPricesWithClick(couponEventsInfo, clickListener)
        if ((article?.article?.couponInfo?.imageInfo ?: article?.article?.eventsInfo?.imageInfo) == null) {
            localChannelPresenter?.clearPrices()
        }
    }

    override fun onUnbind() {
        super.onUnbind()
        localChannelPresenter?.refreshPrices()
        // clickListener stays null until the next refresh, so a favor-payload bind in between
        // passes null to bindPrices.
        clickListener = null
    }

    private fun setTopDividerVisible(show: Boolean) {
        // GONE rather than INVISIBLE, so a hidden divider takes no space.
        ViewUtils.setVisibility(mTopDivider, if (show) View.VISIBLE else View.GONE)
    }

    companion object
}
