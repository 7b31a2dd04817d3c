/*
 * Binds one coupon or event card through its own CouponCardItemView and reports the card's
 * impression. The adapter's calls set state in order: showMessage stores the article class, and
 * showCoupon stores the item and binds it. hideCoupon then reports an impression for that stored
 * item, using the list's params. Attaching to and detaching from the window resume and pause image
 * loading.
 */
package com.ss.android.application.app.coupon.card

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.business.localchannel.service.CouponViewActions
import com.ss.android.application.article.article.model.BaseCouponEventsInfo
import com.ss.android.application.article.feed.card2.ArticleActionCallback
import com.ss.android.framework.statistic.model.EventNames
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender

open class CouponCardViewHolder(
    private val context: Context,
    private val rootView: View,
    private val listContext: ArticleActionCallback,
) : CouponViewActions, RecyclerView.ViewHolder(rootView) {

    /**
     * Each holder owns its item view binder; all view work goes through it.
     */
    private val binder: CouponCardItemView = CouponCardItemView()

    /**
     * Set by showCoupon or showCouponDetail; while null, a report sends null id values.
     */
    open var info: BaseCouponEventsInfo? = null
    open var articleClass: String? = null

    /**
     * Runs bindView during construction, so the binder is attached to rootView before any show
     * call.
     */
    init {
        bindView()
    }

    open fun bindView() {
        binder.attachPricesView(rootView)
    }

    open fun resetState() {
        // Nothing to reset by default; subclasses may override.
    }

    override fun clearCoupon() {
        resetState()
    }

    /** The card left the window: its images stop loading. */
    override fun hideLoading() {
        binder.pauseImages()
    }

    /** The card is back in the window: its images load again. */
    override fun refresh() {
        binder.resumeImages()
    }

    override fun showCoupon(info: BaseCouponEventsInfo, listener: View.OnClickListener) {
        this.info = info
        binder.bindPrices(info, listener)
    }

    override fun showCouponDetail(info: BaseCouponEventsInfo, listener: View.OnClickListener) {
        this.info = info
        // Used for the favorite-only rebind.
        binder.bindPricesWithClick(info, listener)
    }

    override fun hideCoupon() {
        reportEvent(info, EventNames.GroupImpressionEvent())
    }

    /**
     * Combines three params from the list's helper with the item's ids and articleClass; a null
     * info gives null id values.
     */
    open fun reportEvent(info: BaseCouponEventsInfo?, event: StatisticEvent2) {
        val map = HashMap<String, Any?>()
        map["category_name"] = listContext.eventParamHelper.getParam("category_name")
        map["enter_from"] = listContext.eventParamHelper.getParam("enter_from")
        map["view_tab"] = listContext.eventParamHelper.getParam("view_tab")
        map["group_id"] = info?.groupId
        map["media_id"] = info?.media_id
        map["impr_id"] = info?.imprId
        map["item_id"] = info?.itemId
        map["article_class"] = articleClass
        event.combineMapV3(map)
        StatisticSender.send(event)
    }

    override fun showMessage(message: String?) {
        this.articleClass = message
    }
}
