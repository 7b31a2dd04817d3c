/*
 * Binds either a coupon or an event record onto one shared card layout. attachPricesView must run
 * first, since every other method works on the child views it looks up and skips any that are
 * null. bindPrices picks bindCoupon or bindEvents by the record's runtime type, then stores the
 * record as a tag on the favorite and root views and gives both the same click listener. The two
 * paths switch the shared views between a coupon look (rating, count, tips, prices) and an event
 * look (start time, attendees, and either an image or a month/day block). The image view's
 * tag_image_info tag records which image was last requested, so a rebind with equal imageInfo
 * skips the load.
 */
package com.ss.android.application.app.coupon.card

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.RatingBar
import com.bytedance.i18n.business.localchannel.service.PricesView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.image.loadModel
import com.ss.android.application.article.article.model.Attendee
import com.ss.android.application.article.article.model.BaseCouponEventsInfo
import com.ss.android.application.article.article.model.CouponInfo
import com.ss.android.application.article.article.model.EventsInfo
import com.ss.android.application.article.feed.view.SSImageWithLoadingView
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.imageloader.base.callback.DrawableCallback
import com.ss.android.framework.imageloader.base.request.ImageRequestBuilder
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.app.TextViewUtils
import com.ss.android.utils.app.TimeFormatter
import com.ss.android.utils.dpToPx
import com.ss.android.utils.kit.string.StringUtils
import java.text.DecimalFormat

class CouponCardItemView : PricesView {
    // content data
    private var rootView: View? = null
    private var titleView: SSTextView? = null
    private var addressView: SSTextView? = null
    private var scoreView: SSTextView? = null
    private var numView: SSTextView? = null
    private var saleInfoView: SSTextView? = null
    private var ratingBar: RatingBar? = null

    // content image
    private var imageView: SSImageView? = null
    private var noImgBackground: SSImageView? = null

    // prices all kinds view
    private var priceItem1: SSTextView? = null
    private var priceItem2: SSTextView? = null
    private var priceItem3: SSTextView? = null
    private var eventsImageData: View? = null
    private var eventsMonth: SSTextView? = null
    private var eventsDay: SSTextView? = null

    // other
    private var favorView: SSImageWithLoadingView? = null
    private var pricesView: View? = null
    private var peopleView: View? = null
    private var startTimeView: SSTextView? = null
    private var attendeesDescription: SSTextView? = null
    private var attendeesIcon1: SSImageView? = null
    private var attendeesIcon2: SSImageView? = null
    private var attendeesIcon3: SSImageView? = null
    /**
     * Built once per card from the application and its locale; formats event start times and the
     * month/day text.
     */
    private val timeFormatter = TimeFormatter(
        BaseApplication.getInstance(),
        AppData.inst().locale
    )

    /**
     * 16dp converted to pixels once; it enlarges the favorite button's touch area by this amount
     * on every side.
     */
    private val padding = 16.dpToPx(BaseApplication.getInstance()).toInt()

    /**
     * An id missing from the layout leaves its field null, and every later call then skips that
     * view through a safe call.
     */
    override fun attachPricesView(itemView: View) {
        pricesView = itemView.findViewById(R.id.coupon_card_item_prices)
        peopleView = itemView.findViewById(R.id.coupon_people_item)
        addressView = itemView.findViewById(R.id.coupon_card_item_des)
        scoreView = itemView.findViewById(R.id.coupon_card_item_score)
        numView = itemView.findViewById(R.id.coupon_card_item_num)
        ratingBar = itemView.findViewById(R.id.coupon_card_item_score_rating)
        imageView = itemView.findViewById(R.id.coupon_card_item_img)
        saleInfoView = itemView.findViewById(R.id.coupon_card_item_sale_info)
        titleView = itemView.findViewById(R.id.coupon_card_item_title)
        priceItem1 = itemView.findViewById(R.id.card_prices_item1)
        priceItem2 = itemView.findViewById(R.id.card_prices_item2)
        priceItem3 = itemView.findViewById(R.id.card_prices_item3)
        noImgBackground = itemView.findViewById(R.id.coupon_card_item_no_img_background)
        eventsImageData = itemView.findViewById(R.id.events_image_data)
        eventsMonth = itemView.findViewById(R.id.events_image_mouth)
        eventsDay = itemView.findViewById(R.id.events_image_day)
        favorView = itemView.findViewById(R.id.coupon_favor)
        rootView = itemView.findViewById(R.id.root)
        startTimeView = itemView.findViewById(R.id.start_time)

        attendeesDescription = itemView.findViewById(R.id.attendees_description)
        attendeesIcon1 = itemView.findViewById(R.id.attendees_icon_1)
        attendeesIcon2 = itemView.findViewById(R.id.attendees_icon_2)
        attendeesIcon3 = itemView.findViewById(R.id.attendees_icon_3)
        favorView?.let {
            ViewUtils.expandTouchArea(it, padding, padding, padding, padding)
        }
    }

    /**
     * The favorite button and the whole card share one listener, so the listener must tell them
     * apart by the clicked view. Passing null removes both listeners, as refreshPrices does.
     */
    fun bindClickListener(listener: View.OnClickListener?) {
        favorView?.setOnClickListener(listener)
        rootView?.setOnClickListener(listener)
    }

    /**
     * Stored under tag_bind_data on both clickable views, so a click handler can read the record
     * back from whichever view was clicked.
     */
    fun setBindData(data: BaseCouponEventsInfo?) {
        favorView?.setTag(R.id.tag_bind_data, data)
        rootView?.setTag(R.id.tag_bind_data, data)
    }

    /**
     * Data of neither type, including null, binds no content, but the tag and the listener are
     * still set.
     */
    override fun bindPrices(data: BaseCouponEventsInfo?, listener: View.OnClickListener?) {
        if (data is CouponInfo) {
            bindCoupon(data)
        } else if (data is EventsInfo) {
            bindEvents(data)
        }
        setBindData(data)
        bindClickListener(listener)
    }

    /**
     * Updates only the tag, the listener and the favorite state, leaving text, images and
     * visibility as they were. Null data leaves the favorite unselected.
     */
    override fun bindPricesWithClick(data: BaseCouponEventsInfo?, listener: View.OnClickListener?) {
        setBindData(data)
        bindClickListener(listener)
        favorView?.isSelected = data != null && data.user_repin
    }

    fun bindCoupon(couponInfo: CouponInfo) {
        // These VISIBLE defaults are refined below from the data; the event-only people row and
        // start time are hidden.
        ViewUtils.setVisibility(saleInfoView, View.VISIBLE)
        ViewUtils.setVisibility(ratingBar, View.VISIBLE)
        ViewUtils.setVisibility(numView, View.VISIBLE)
        ViewUtils.setVisibility(pricesView, View.VISIBLE)
        ViewUtils.setVisibility(peopleView, View.GONE)
        ViewUtils.setVisibility(startTimeView, View.GONE)

        if (couponInfo.tips.isNullOrEmpty()) {
            ViewUtils.setVisibility(saleInfoView, View.GONE)
        } else {
            ViewUtils.setVisibility(saleInfoView, View.VISIBLE)
        }

        val couponScore = couponInfo.score
        // A missing score object or a missing score counts as 0, and 0 or below hides both the
        // stars and the score text.
        val score = couponScore?.score ?: 0.0f

        if (score <= 0f) {
            ViewUtils.setVisibility(ratingBar, View.GONE)
            ViewUtils.setVisibility(scoreView, View.GONE)
        } else {
            ViewUtils.setVisibility(ratingBar, View.VISIBLE)
            ViewUtils.setVisibility(scoreView, View.VISIBLE)
            couponInfo.score?.score?.let {
                scoreView?.text = it.toString()
                ratingBar?.rating = it
            }
            couponInfo.score?.num?.let {
                numView?.text = "(${formatNum(it)})"
            }
        }

        // The count's visibility depends only on num, not on score. For example, score 0 with num
        // 12 hides the stars and the score but still shows "(12)".
        if ((couponInfo.score?.num ?: 0) <= 0) {
            ViewUtils.setVisibility(numView, View.GONE)
        } else {
            ViewUtils.setVisibility(numView, View.VISIBLE)
            couponInfo.score?.num?.let { numView?.text = "(${formatNum(it)})" }
        }

        titleView?.setText(couponInfo.title)

        // When the address passes the check, a non-empty distance is prefixed with " · ". For
        // example, distance "2 km" and address A give "2 km · A".
        if (!StringUtils.isValideString(couponInfo.address)) {
            ViewUtils.setVisibility(addressView, View.GONE)
        } else {
            ViewUtils.setVisibility(addressView, View.VISIBLE)
            addressView?.text =
                if (!StringUtils.isEmpty(couponInfo.distance)) "${couponInfo.distance} · ${couponInfo.address}" else "${couponInfo.address}"
        }

        // Empty tips are still assigned; the view was already hidden above in that case.
        saleInfoView?.setText(couponInfo.tips)

        favorView?.isSelected = couponInfo.user_repin

        // A coupon always shows the image slot and never the month/day block.
        ViewUtils.setVisibility(imageView, View.VISIBLE)
        ViewUtils.setVisibility(noImgBackground, View.GONE)
        ViewUtils.setVisibility(eventsImageData, View.GONE)
        // Reloads only when the stored tag is unequal to the new imageInfo, so rebinding the same
        // coupon keeps the image already shown.
        if (imageView?.getTag(R.id.tag_image_info) == null || imageView?.getTag(R.id.tag_image_info) != couponInfo.imageInfo) {
            imageView?.setTag(R.id.tag_image_info, couponInfo.imageInfo)
            imageView?.placeholder(R.drawable.venus_default_simple_image_placeholder)?.apply {
                // Falls back to an array of eight 6f values when getImageHolderConfig returns
                // null.
                val radius = ServiceDelegate.getImageHolderConfig()?.uniformRadii(
                    6,
                    BaseApplication.getInstance()
                ) ?: FloatArray(8) { 6f }
                this.setRequestBuilder(ImageRequestBuilder().roundedCorners(radius))?.apply {
                    loadModel(couponInfo.imageInfo)
                }
            }
        }
        attachPrices(couponInfo.prices)
    }


    /**
     * Hides every coupon-only view, including the prices container, before filling the event
     * fields.
     */
    fun bindEvents(eventsInfo: EventsInfo) {
        ViewUtils.setVisibility(startTimeView, View.VISIBLE)
        ViewUtils.setVisibility(saleInfoView, View.GONE)
        ViewUtils.setVisibility(scoreView, View.GONE)
        ViewUtils.setVisibility(ratingBar, View.GONE)
        ViewUtils.setVisibility(numView, View.GONE)
        ViewUtils.setVisibility(pricesView, View.GONE)

        titleView?.setText(eventsInfo.title)
        ViewUtils.setVisibility(addressView, View.VISIBLE)
        // For events the address line is always shown. It holds the description, prefixed by the
        // distance and " · " when a distance is present.
        addressView?.text =
            if (!StringUtils.isEmpty(eventsInfo.distance)) {
                "${eventsInfo.distance} · ${eventsInfo.description}"
            } else {
                eventsInfo.description
            }

        val time = eventsInfo.startTime
        // startTime is passed here as is, while bindStartTime scales it by 1000 before formatting.
        startTimeView?.text = timeFormatter.formatStartTime(time)

        favorView?.isSelected = eventsInfo.user_repin
        // Prices are filled even though pricesView stays hidden for events. The image step runs
        // last, so its visibility choices decide the image area.
        attachPrices(eventsInfo.prices)
        bindAttendees(eventsInfo)
        bindEventsImage(eventsInfo)

    }

    /**
     * Without imageInfo the month/day block takes the image's place. Otherwise the image is loaded
     * and replaced by that block only if the load fails.
     */
    fun bindEventsImage(eventsInfo: EventsInfo) {
        when {
            eventsInfo.imageInfo == null -> {
                bindStartTime(eventsInfo.startTime)
            }

            else -> {
                bindEventsImageWithLoad(eventsInfo)
            }
        }
    }

    /**
     * Shows the background and the date block and hides the image view, so the two image states
     * never show together.
     */
    fun bindStartTime(time: Long) {
        ViewUtils.setVisibility(noImgBackground, View.VISIBLE)
        ViewUtils.setVisibility(eventsImageData, View.VISIBLE)
        ViewUtils.setVisibility(imageView, View.GONE)
        // The formatted text is split on its first space. For example, "Mar 5" gives month "MAR"
        // and day "5". With no space, the whole string goes to the month and the day becomes null.
        val timeStr = timeFormatter.formatMonthDay(time * 1000, 0)

        // month and day are separated by a space
        eventsMonth?.text = timeStr.split(" ").getOrNull(0)?.uppercase()
        eventsDay?.text = timeStr.split(" ").getOrNull(1)
    }

    /**
     * Shows the image view and hides the date block before loading, so the date block appears only
     * through the failure callback.
     */
    fun bindEventsImageWithLoad(eventsInfo: EventsInfo) {
        ViewUtils.setVisibility(imageView, View.VISIBLE)
        ViewUtils.setVisibility(eventsImageData, View.GONE)
        ViewUtils.setVisibility(noImgBackground, View.GONE)
        // The tag is set before the load finishes and cleared again if the load fails, so only an
        // image that failed is requested again when the same item is rebound.
        if (imageView?.getTag(R.id.tag_image_info) == null || imageView?.getTag(R.id.tag_image_info) != eventsInfo.imageInfo) {
            imageView?.setTag(R.id.tag_image_info, eventsInfo.imageInfo)
            imageView?.placeholder(R.drawable.venus_default_simple_image_placeholder)?.apply {
                this.withCallback(object : DrawableCallback {
                    override fun onFailure(isFirstResource: Boolean, requestInfo: ImageRequestInfo?) {
                        imageView?.setTag(R.id.tag_image_info, null)
                        // On failure the date block replaces the image for this card, using the
                        // start time captured from this record.
                        bindStartTime(eventsInfo.startTime)
                    }

                    // Success needs no action, because the image view was already made visible
                    // before the load.
                    override fun onResourceReady(resource: Drawable, isFirstResource: Boolean, requestInfo: ImageRequestInfo?) {}
                })?.apply {
                    val radius = ServiceDelegate.getImageHolderConfig()?.uniformRadii(
                        6,
                        BaseApplication.getInstance()
                    ) ?: FloatArray(8) { 6f }
                    this.setRequestBuilder(ImageRequestBuilder().roundedCorners(radius))?.apply {
                        loadModel(
                            eventsInfo.imageInfo
                        )
                    }
                }
            }
        }
    }

    /**
     * Only hides the three image-area views; texts, tags and listeners stay as they are.
     */
    override fun clearPrices() {
        ViewUtils.setVisibility(eventsImageData, View.GONE)
        ViewUtils.setVisibility(imageView, View.GONE)
        ViewUtils.setVisibility(noImgBackground, View.GONE)
    }

    // default headerIcon, host, one, two and three
    fun bindAttendees(eventsInfo: EventsInfo) {
        var hasIcon = false

        eventsInfo.attendess?.let {
            favorView?.context?.let { context ->
                attendeesDescription?.text = String.format(
                    context.getString(R.string.events_people_des),
                    it.count
                )
            }
            // Each bindAttendeeIcon call sits on the left of its ||, so all three slots are shown
            // or hidden even after one succeeds. hasIcon ends true when any of the first three
            // users exists. For example, users [a] shows icon 1, hides icons 2 and 3, and gives
            // true.
            hasIcon = bindAttendeeIcon(attendeesIcon1, it.users?.getOrNull(0))
            val icon2Bind = bindAttendeeIcon(attendeesIcon2, it.users?.getOrNull(1)) || hasIcon
            hasIcon = bindAttendeeIcon(attendeesIcon3, it.users?.getOrNull(2)) || icon2Bind
        }

        var hasHost = false
        // The host fallback runs only when no attendee icon was bound. It shows the host avatar in
        // the first slot and hides the other two.
        if (!hasIcon && !StringUtils.isEmpty(eventsInfo.host)) {
            ViewUtils.setVisibility(attendeesIcon1, View.VISIBLE)
            ViewUtils.setVisibility(attendeesIcon2, View.GONE)
            ViewUtils.setVisibility(attendeesIcon3, View.GONE)
            attendeesIcon1?.placeholder(R.drawable.vector_pic_face)?.let {
                it.loadModel(eventsInfo.hostAvatar)
            }
            hasHost = true
        }

        when {
            // Replaces the attendee count text set above. A missing context turns the format
            // string into an empty string.
            hasHost -> {
                attendeesDescription?.text = String.format(
                    attendeesDescription?.context?.getString(R.string.events_host_des)
                        ?: "",
                    eventsInfo.host
                )
            }
        }

        when {
            // With neither attendees nor host, the people row is hidden and the record's string
            // form is reported as a RuntimeException through reportSafely.
            hasIcon || hasHost -> {
                ViewUtils.setVisibility(peopleView, View.VISIBLE)
            }

            else -> {
                ViewUtils.setVisibility(peopleView, View.GONE)
                ThrowableReporter.reportSafely(RuntimeException("${eventsInfo}"))
            }
        }
    }

    /**
     * Returns true and starts the avatar load with the face placeholder when data is non-null;
     * otherwise it hides the icon and returns false.
     */
    fun bindAttendeeIcon(icon: SSImageView?, data: Attendee?): Boolean {
        data?.let {
            ViewUtils.setVisibility(icon, View.VISIBLE)
            icon?.placeholder(R.drawable.vector_pic_face)?.let {
                it.loadModel(data.avatar)
            }
            return true
        }
        ViewUtils.setVisibility(icon, View.GONE)
        return false
    }

    /**
     * A new DecimalFormat is built on each call and uses the default locale's grouping separator;
     * for example, 12345 gives "12,345" in an English locale.
     */
    fun formatNum(num: Int): String {
        return DecimalFormat("#,###").format(num)
    }

    /**
     * One price goes to the middle item in the new-price style. Two prices become original then
     * new. Three or more become original, original, then the third with no style applied, and
     * prices past the third are ignored.
     */
    fun attachPrices(prices: List<String>?) {
        // items not passed keep the visibility defaults of PricesView
        if (prices.isNullOrEmpty()) {
            setPricesViewVisibility()
            return
        }
        when (prices.size) {
            1 -> {
                setPricesViewVisibility(showItem2 = true)
                priceItem2?.text = prices[0]
                priceItem2?.let { TextViewUtils.applyNewPriceStyle(it) }
            }
            2 -> {
                setPricesViewVisibility(true, true)
                priceItem1?.text = prices[0]
                priceItem1?.let { TextViewUtils.applyOriginalPriceStyle(it) }
                priceItem2?.text = prices[1]
                priceItem2?.let { TextViewUtils.applyNewPriceStyle(it) }
            }
            else -> {
                setPricesViewVisibility(true, true, true)
                priceItem1?.text = prices[0]
                priceItem1?.let { TextViewUtils.applyOriginalPriceStyle(it) }
                priceItem2?.text = prices[1]
                priceItem2?.let { TextViewUtils.applyOriginalPriceStyle(it) }
                priceItem3?.text = prices[2]
            }
        }
    }

    /**
     * Each flag maps straight to VISIBLE or GONE for its item.
     */
    override fun setPricesViewVisibility(
        showItem1: Boolean,
        showItem2: Boolean,
        showItem3: Boolean
    ) {
        ViewUtils.setVisibility(priceItem1, if (showItem1) View.VISIBLE else View.GONE)
        ViewUtils.setVisibility(priceItem2, if (showItem2) View.VISIBLE else View.GONE)
        ViewUtils.setVisibility(priceItem3, if (showItem3) View.VISIBLE else View.GONE)
    }

    /**
     * Acts on the main image and the three attendee icons; noImgBackground is not included.
     */
    fun resumeImages() {
        imageView?.resumeRequest()
        attendeesIcon1?.resumeRequest()
        attendeesIcon2?.resumeRequest()
        attendeesIcon3?.resumeRequest()
    }

    fun pauseImages() {
        imageView?.pauseRequest()
        attendeesIcon1?.pauseRequest()
        attendeesIcon2?.pauseRequest()
        attendeesIcon3?.pauseRequest()
    }

    /**
     * Clears the four image views and removes the click listeners from the favorite and root
     * views.
     */
    override fun refreshPrices() {
        imageView?.clear()
        attendeesIcon1?.clear()
        attendeesIcon2?.clear()
        attendeesIcon3?.clear()
        bindClickListener(null)
    }
}
