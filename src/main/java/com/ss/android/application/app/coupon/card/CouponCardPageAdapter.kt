/*
 * Feeds a RecyclerView of coupon and event cards from the list given to setCoupons. Whenever that
 * list is non-empty, one empty placeholder item is added at the end and shown as a load-more cell.
 * A single shared click listener handles card taps, favorite toggles and "view all" taps. These
 * launch the detail page, or update the favorite state, post a FavorEvent on EventBus and send
 * statistics. onItemSelected and onFavorEvent apply a FavorEvent to matching items and rebind only
 * those cards, passing the event as a payload. Impressions are sent once per group id from
 * onBindViewHolder until onRefresh2 clears the record. setArticle and setTitle feed the category
 * and feed item used by both clicks and binds.
 */
package com.ss.android.application.app.coupon.card

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.android.impression.service.ImpressionService
import com.bytedance.i18n.business.localchannel.service.LoadMoreContract
import com.bytedance.i18n.business.localchannel.service.CouponViewActions
import com.bytedance.i18n.business.localchannel.service.LocalChannelServiceProxy
import com.bytedance.i18n.servicecache.ServiceManager.getService
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.app.spipe.SpipeStorage
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.model.BaseCouponEventsInfo
import com.ss.android.application.article.article.model.CouponInfo
import com.ss.android.application.article.detail.FavorEvent
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.application.article.feed.view.SSImageWithLoadingView
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.application.detailcallback.ArticleStateListener
import com.ss.android.application.detailcallback.DetailActionListener
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.activity
import com.ss.android.common.util.UriUtils
import com.ss.android.framework.impression.ImpressionAdapter
import com.ss.android.framework.impression.ImpressionManager
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.CouponCardView
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.kit.string.StringUtils
import org.greenrobot.eventbus.EventBus

/**
 * Serves both as the list adapter (listAdapter returns this) and as the CouponCardView. context is
 * used to inflate holders and build the impression manager; listContext supplies event params and
 * the POI item.
 */
open class CouponCardPageAdapter(
        private val context: Context,
        val listContext: ArticleActionCallback,
) : ImpressionAdapter(), CouponCardView {

    /**
     * Feed item of the enclosing card, set by setArticle and null until then; it supplies the
     * category, source and time used when opening detail pages.
     */
    private var cellRef: FeedItem? = null
    /**
     * Holds the value passed to setTitle; it is copied into articleClass on every card bind.
     */
    var category: String? = null
        private set
    /**
     * Copied from category on each card bind and sent with favorite events, so it stays null until
     * the first card is bound.
     */
    var articleClass: String? = null
        private set


    override fun setArticle(article: FeedItem?) {
        cellRef = article
    }

    override fun setTitle(title: String?) {
        this.category = title
    }

    /**
     * Created on the first favorite tap and reused for every later one.
     */
    private var bookmarkHelper: DetailActionListener? = null

    /**
     * Coupon items, plus one trailing empty BaseCouponEventsInfo whenever the list is non-empty;
     * that last entry maps to the load-more cell.
     */
    private val items: MutableList<BaseCouponEventsInfo> = mutableListOf()
    /**
     * Group ids whose impression has already been sent; a group id is reported once until
     * onRefresh2 clears this set.
     */
    private val reportedGroupIds = HashSet<Long>()

    /**
     * Open hook that returns cellRef; every click branch reads the category, source and time
     * through it, so an override changes all of them.
     */
    open fun ensureImpressionListener(): FeedItem? = cellRef

    override val clickListener: View.OnClickListener = object : View.OnClickListener {

        override fun onClick(view: View) {
            // Category falls back from the card's feed item, to the list's "category_name" param,
            // to a fixed string.
            val category = ensureImpressionListener()?.category
                ?: listContext.eventParamHelper?.getString("category_name") ?: "222"
            val poiItem = listContext.poiItem

            when (view.id) {
                R.id.root -> {
                    // The item is read from the tag set on the view; a view without a
                    // BaseCouponEventsInfo tag ignores the tap.
                    val info = view.getTag(R.id.tag_bind_data) as? BaseCouponEventsInfo ?: return
                    val article = Article.fromCouponEvents(info)
                    // CouponInfo items are tagged "coupon" and any other kind "event".
                    article.mArticleClass =
                        if (info is CouponInfo) "coupon" else "event"
                    // A new FeedItem wraps the tapped item, taking source and time from the card's
                    // feed item (empty and 0 when there is none).
                    val cellRef = FeedItem(category, ensureImpressionListener()?.source
                        ?: "", ensureImpressionListener()?.time ?: 0, article)

                    // With an open URL, the target category, group id and title come from its
                    // query parameters. For example, category=X, group_id=12 and title=T give X,
                    // 12 and T; a missing title falls back to a default chosen by item kind.
                    if (!info.openUrl.isNullOrEmpty()) {
                        val uri = Uri.parse(info.openUrl)
                        val catMain = StringUtils.getParameterString(uri, "category")
                        val groupId = UriUtils.getLongParameter(uri, "group_id")
                        val title = StringUtils.getParameterString(uri, "title")
                            ?: if (info is CouponInfo) "Recommended Deals" else "Recommended Events"
                        listContext.eventParamHelper?.putParam("enter_inner_type", "click")
                        ServiceDelegate.launchDetailPage(
                            view.activity as Activity,
                            listContext.eventParamHelper,
                            cellRef,
                            1,
                            groupId,
                            category,
                            poiItem,
                            catMain,
                            title,
                            false
                        )
                    } else {
                        // Without an open URL, a fixed category code chosen by item kind is used,
                        // together with the item's own group id.
                        val catMain = if (info is CouponInfo) "547" else "548"
                        val groupId = info.groupId
                        val title = if (info is CouponInfo) "Recommended Deals" else "Recommended Events"
                        listContext.eventParamHelper?.putParam("enter_inner_type", "click")
                        ServiceDelegate.launchDetailPage(
                            view.activity as Activity,
                            listContext.eventParamHelper,
                            cellRef,
                            1,
                            groupId,
                            category,
                            poiItem,
                            catMain,
                            title,
                            false
                        )
                    }
                }
                R.id.coupon_favor -> {
                    val info = view.getTag(R.id.tag_bind_data) as? BaseCouponEventsInfo ?: return
                    val favorView = view as? SSImageWithLoadingView ?: return
                    // When startLoading() returns true the tap is dropped and nothing below runs.
                    if (favorView.startLoading()) return
                    // The flag is flipped on the shared item before the Article is built, so the
                    // article and every report carry the new state.
                    val favor = !info.user_repin
                    info.user_repin = favor
                    val article = Article.fromCouponEvents(info)

                    // favor or bookmark
                    bookmarkHelper = bookmarkHelper ?: getService(ActionSheetFactory::class.java)
                        .createActionSheet(BaseApplication.getInstance())
                    // editType is 4 when favoriting and 5 when unfavoriting.
                    val editType = if (favor) 4 else 5
                    AppData.instance().lastUpdateTime = System.currentTimeMillis()
                    val userList = getService(SpipeStorage::class.java).getUserList()
                    if (favor) {
                        // A null or empty user list is passed on as null.
                        bookmarkHelper?.onItemRelatedLoaded(editType, article, if (userList.isNullOrEmpty()) null else userList)
                        ToastUtils.show("Done! It's under 'Saved' in your profile", Toast.LENGTH_LONG)
                    } else {
                        bookmarkHelper?.onItemUpdated(editType, article)
                    }

                    val articleStateListener: ArticleStateListener = getService(ArticleStateListener::class.java)
                    articleStateListener.updateArticleState(favor, article)

                    // The event carries the item id and the new state; onFavorEvent is the method
                    // that applies such an event to the matching items.
                    EventBus.getDefault()
                        .post(FavorEvent(article.mItemId, favor))
                    //report event
                    val event = if (favor) AppEvents.ArticleFavoriteEvent()
                    else AppEvents.ArticleUnfavoriteEvent()

                    event.mViewSection = "group_list"

                    // A child helper over the list's params, holding the favorite-specific values;
                    // article_class is null until a card has been bound.
                    val eventParamHelper = EventParamHelper(listContext.eventParamHelper, "CouponCardPageAdapter")
                    eventParamHelper.putParam("favor_position","group_list")
                    eventParamHelper.putParam("media_id", info.media_id)
                    eventParamHelper.putParam("group_id", info.groupId)
                    eventParamHelper.putParam("item_id", info.itemId)
                    eventParamHelper.putParam("article_class", articleClass)
                    eventParamHelper.putParam("impr_id", info.imprId)

                    StatisticSender.send(BaseApplication.getInstance(), event.toV3(eventParamHelper))
                    // stopLoading receives the new state, ending the loading started by
                    // startLoading above.
                    favorView.stopLoading(favor)
                }
                R.id.coupon_card_text, R.id.feed_card_item_view_more_root -> {
                    // Both "view all" entries open the first item that has a non-empty open URL;
                    // when there is none the tap does nothing.
                    val info: BaseCouponEventsInfo? = items.firstOrNull { !StringUtils.isEmpty(it.openUrl) }
                    info ?: return
                    val uri = Uri.parse(info.openUrl)
                    val catMain = StringUtils.getParameterString(uri, "category")
                    val groupId = UriUtils.getLongParameter(uri, "group_id")
                    val title = StringUtils.getParameterString(uri, "title")
                    // enter_inner_type tells the two entries apart: "view_all" for the text and
                    // "right_view_all" for the view-more area.
                    if (view.id == R.id.coupon_card_text) {
                        listContext.eventParamHelper?.putParam("enter_inner_type", "view_all")
                    } else {
                        listContext.eventParamHelper?.putParam("enter_inner_type", "right_view_all")
                    }
                    // Unlike a card tap, this passes the card's own feed item rather than a new
                    // FeedItem, with the category computed at the top of onClick.
                    ServiceDelegate.launchDetailPage(
                        view.activity as Activity,
                        listContext.eventParamHelper,
                        ensureImpressionListener() as FeedItem,
                        1,
                        groupId,
                        category,
                        poiItem,
                        catMain,
                        title,
                        false
                    )
                }
            }
        }
    }

    /**
     * Returns the same item that the "view all" taps open. When no item has an open URL, it logs
     * the last item (the trailing placeholder whenever items is non-empty), or a fixed message
     * when items is empty, and returns null.
     */
    override fun getCouponInfo(): BaseCouponEventsInfo? {
        val info = items.firstOrNull { !StringUtils.isEmpty(it.openUrl) }
        if (info == null) {
            ErrorReporter.logMessage(
                items.lastOrNull()?.toString() ?: "No CouponEvents Data"
            )
        }
        return info
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // The view type comes from getItemViewType: the last position gets the load-more layout,
        // every other position a card.
        return if (viewType == VIEW_TYPE_COUPON_CARD) {
            LocalChannelServiceProxy.createViewHolder(
                context,
                inflater.inflate(R.layout.layout_coupon_events_card_item, parent, false),
                listContext
            )
        } else {
            LocalChannelServiceProxy.createViewHolder(
                inflater.inflate(R.layout.layout_card_load_more, parent, false)
            )
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Only the last position is load-more. For example, 3 coupons make 4 entries: positions 0 to 2
     * are cards and position 3 is load-more.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == items.size - 1) VIEW_TYPE_LOAD_MORE else VIEW_TYPE_COUPON_CARD

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A guard only: position never equals items.size while getItemCount returns items.size.
        if (position == items.size) {
            return
        }
        if (holder is CouponViewActions) {
            // articleClass is refreshed from category so that the holder and the favorite reports
            // use the current title. showMessage runs before showCoupon.
            this.articleClass = category
            holder.showMessage(articleClass)

            val item = items[position]
            holder.showCoupon(item, clickListener)

            //report
            if (!reportedGroupIds.contains(item.groupId)) {
                reportedGroupIds.add(item.groupId)
                holder.hideCoupon()
            }
            // Card holders are kept out of RecyclerView's recycle pool.
            holder.setIsRecyclable(false)
        }
        if (holder is LoadMoreContract) {
            holder.bindClickListener(clickListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // When notifyItemChanged carried a FavorEvent, only the card details are rebound, with no
        // impression check. Any other payload, or none, gets a full bind.
        if (payloads.getOrNull(0) is FavorEvent && holder is CouponViewActions) {
            holder.showCouponDetail(items[position], clickListener)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is CouponViewActions) {
            // Lets the holder reset its own state when it is recycled.
            holder.clearCoupon()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is CouponViewActions) {
            // Pauses image loading while the card is off-window; onViewAttachedToWindow resumes
            // it.
            holder.hideLoading()
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is CouponViewActions) {
            holder.refresh()
        }
    }

    /**
     * The manager is built once and cached in impressionListener. Its category is the
     * "category_name" param when present, otherwise an empty string.
     */
    override fun getImpressionManager(): ImpressionManager {

        val eventParamHelper = listContext.eventParamHelper
        val category = if (eventParamHelper != null && eventParamHelper
                .hasParam("category_name")
        ) eventParamHelper
            .getParamOrDefault("category_name", "")
        else null

        val impressionManager = impressionListener
            ?: getService(ImpressionService::class.java).getImpressionDelegate()
                .createImpressionManager(
                    context,
                    1,
                    category ?: "",
                    listContext.eventParamHelper
                )
        impressionListener = impressionManager
        return impressionManager
    }



    override val listAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
        get() = this

    /**
     * The item id is the position, so an item's id changes whenever items shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Replaces all items. A null or empty list leaves no items and no load-more cell. A list
     * holding only nulls still gets the placeholder, so position 0 becomes load-more.
     */
    override fun setCoupons(list: List<BaseCouponEventsInfo?>?) {
        items.clear()
        if (!list.isNullOrEmpty()) {
            items.addAll(list.filterNotNull())
            items.add(BaseCouponEventsInfo())
        }
        notifyDataSetChanged()
    }

    override fun onItemSelected(it: Any) {
        // Any argument that is not a FavorEvent throws ClassCastException here.
        onFavorEvent(it as FavorEvent)
    }

    /**
     * Every item with a matching item id, duplicates included, is updated and rebound with the
     * event as payload, which takes the partial path in the three-argument onBindViewHolder.
     */
    fun onFavorEvent(it: FavorEvent) {
        for ((index, item) in items.withIndex()) {
            if (item.itemId == it.itemId) {
                item.user_repin = it.favored
                notifyItemChanged(index, it)
            }
        }
    }

    override fun onShow() {
        onRefresh()
    }

    override fun onHide() {
        onRefresh()
    }

    /**
     * Clearing lets each group id send its impression again on its next bind.
     */
    override fun onRefresh2() {
        reportedGroupIds.clear()
    }

    companion object {
        private const val VIEW_TYPE_COUPON_CARD = 2
        private const val VIEW_TYPE_LOAD_MORE = 1
    }
}
