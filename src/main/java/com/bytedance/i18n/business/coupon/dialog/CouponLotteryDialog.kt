/*
 * Shows a full-screen lottery coupon card built from a LotteryInfo, with an image, an action
 * button labelled with the info's action text, and a close button. show() sends the show event.
 * Tapping the action sends the click event, calls onActionClick, fills in default tracking params,
 * hands openURL to the IntentHandler service and then dismisses the dialog. trackParams is derived
 * once, at construction, from the caller's helper.
 */
package com.bytedance.i18n.business.coupon.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.bytedance.i18n.business.coupon.lottery.event.CouponLotteryCardClickEvent
import com.bytedance.i18n.business.coupon.lottery.event.CouponLotteryCardShowEvent
import com.bytedance.i18n.business.coupon.lottery.model.LotteryInfo
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.schema.api.IntentHandler
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity5
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.report

class CouponLotteryDialog(context: Context, private val couponInfo: LotteryInfo?, eventParamHelper: EventParamHelper?) : Dialog(context, R.style.AppTheme_Dialog_FullScreen) {

    private var lotteryImage: SSImageView? = null
    private var lotteryAction: SSTextView? = null
    private var lotteryClose: SSImageView? = null

    private val trackParams: EventParamHelper

    /** Called when the action is clicked; closing the card does not call it. */
    var onActionClick: (() -> Unit)? = null

    init {
        trackParams = EventParamHelper(eventParamHelper, CouponLotteryDialog::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.coupon_lottery_dialog)

        //lotteryImage
        lotteryImage = findViewById(R.id.lottery_image)
        // A null couponInfo or an empty image URL dismisses the dialog right away, but the
        // remaining views are still bound.
        if (TextUtils.isEmpty(couponInfo?.imageURL)) {
            dismiss()
        } else {
            lotteryImage?.loadImage(couponInfo?.imageURL)
        }

        //lotteryAction
        lotteryAction = findViewById(R.id.lottery_action)
        lotteryAction?.text = couponInfo?.actionText
        lotteryAction?.setOnClickListener {
            // activityId falls back to 0 when couponInfo is null, and the event and callback fire
            // even if no URL is opened.
            CouponLotteryCardClickEvent(couponInfo?.activityId?: 0L).send()
            onActionClick?.invoke()
            try {
                val url = couponInfo?.openURL
                // An empty URL, or a context with no activity, returns before dismiss(), so the
                // dialog stays open.
                if (TextUtils.isEmpty(url)) {
                    return@setOnClickListener
                }
                val activity = context.getActivity5() ?: return@setOnClickListener
                addDefaultParams()
                val intentHandler = ServiceManager.getService(IntentHandler::class.java)
                intentHandler.handleOpenUrl(activity, url!!, null, false, trackParams)
            } catch (ex: Exception) {
                ex.report()
            }
            dismiss()
        }

        //lottery_close
        lotteryClose = findViewById(R.id.lottery_close)
        lotteryClose?.setOnClickListener {
            cancel()
        }
    }

    override fun show() {
        try {
            super.show()
            // Sent only after super.show() returns without throwing.
            CouponLotteryCardShowEvent(couponInfo?.activityId?: 0L).send()
        }catch (ex: Exception) {
            ex.report()
        }
    }

    /**
     * Keys that trackParams already holds keep their values, and only missing ones get these
     * defaults.
     */
    private fun addDefaultParams() {
        trackParams.putIfNull("view_tab", "video")
        trackParams.putIfNull("category_name", "560")
        trackParams.putIfNull("enter_from", "click_category")
    }
}
