/*
 * Contract for a view that attaches to a host view, binds or clears a BaseCouponEventsInfo with an
 * optional click listener, and toggles three sections.
 */
package com.bytedance.i18n.business.localchannel.service

import android.view.View
import com.ss.android.application.article.article.model.BaseCouponEventsInfo

interface PricesView {
    fun attachPricesView(view: View)

    fun bindPrices(info: BaseCouponEventsInfo?, listener: View.OnClickListener?)

    fun bindPricesWithClick(info: BaseCouponEventsInfo?, listener: View.OnClickListener?)

    fun clearPrices()

    fun refreshPrices()

    /**
     * Each flag defaults to false, so a call with no arguments passes false for all three.
     */
    fun setPricesViewVisibility(showFirst: Boolean = false, showSecond: Boolean = false, showThird: Boolean = false)
}
