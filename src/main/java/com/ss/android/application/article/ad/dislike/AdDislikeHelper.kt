/*
 * Drives the two-step ad dislike flow. The first sheet offers the first primary tracker's text (id
 * -2) and a report entry (id -1). The report entry opens a second sheet: the secondary trackers
 * plus an "other" row (id 14), which in turn opens a free-text dialog. Each final choice goes
 * through sendDislikeEvent, which builds the event by hand for third-party ads or through the ad's
 * own AdSource, then hands it to AppStateManager. For native feed ads it also fires third-party
 * dislike URLs, and on the primary path it posts a JSON dislike request on a thread pool.
 */
package com.ss.android.application.article.ad.dislike

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.bytedance.common.utility.Logger
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonObject
import com.ss.android.application.article.ad.model.ad.AdDislikeReason
import com.ss.android.application.article.ad.model.ad.AdEvent
import com.ss.android.application.article.ad.model.ad.AdMaterial
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.ad.model.ad.AdTrackingParams
import com.ss.android.application.article.ad.model.ad.NativeAd
import com.ss.android.application.detailcallback.CommentTooLongDialogFactory
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.ThreadPools2
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.GsonProvider
import java.util.ArrayList
import org.json.JSONObject

object AdDislikeHelper {
    /**
     * Copies one key from the merged parameter map into the event JSON; a missing key gives null,
     * and org.json's put with a null value removes the key rather than storing it.
     */
    private fun putMetaValue(logMeta: JSONObject, meta: Map<String, Any?>, key: String) {
        logMeta.put(key, meta.get(key))
    }

    /**
     * Builds and dispatches one event; only label "report" carries reason_id, and other_reasons
     * only when that text is non-empty, while "dislike" sends just the tag and label.
     */
    private fun sendDislikeEvent(reasonId: Int, ad: NativeAd, otherReasons: String?, eventTag: String, label: String) {
        val adSource = ad.nativeAd
        // A non-feed ad, or a feed ad with no AdSource, takes this branch, so the event is
        // assembled by hand from ad.adInfo.
        if (!ad.isNativeFeedAd || adSource == null) {
            // 三方物料上报
            val logMeta = JSONObject()
            if (label == "report") {
                logMeta.put("reason_id", reasonId)
                if (!TextUtils.isEmpty(otherReasons)) {
                    logMeta.put("other_reasons", otherReasons)
                }
            }
            // If reading the provider, placement or SDK fields throws, the error is reported and
            // the event is still sent with whatever fields were already put.
            try {
                val adEvent = ad.adInfo
                logMeta.put("ad_provider_id", adEvent.providerId)
                logMeta.put("ad_placement_id", adEvent.placementId)

                // eventParams go into a fresh map before fillSdkParams writes into it, so each
                // sdk_* key below can come from either source.
                val extras = mutableMapOf<String, Any?>()
                extras.putAll(adEvent.eventParams)
                ad.fillSdkParams(extras)
                putMetaValue(logMeta, extras, "sdk_image_url")
                putMetaValue(logMeta, extras, "sdk_icon_url")
                putMetaValue(logMeta, extras, "sdk_title")
                putMetaValue(logMeta, extras, "sdk_description")
                putMetaValue(logMeta, extras, "sdk_cta")
                putMetaValue(logMeta, extras, "sdk_click_url")
            } catch (e: Exception) {
                ErrorReporter.logError(e)
            }

            // Every event built on this branch carries is_i18n_sdk = 1 in its extra params.
            val logExtra = mapOf("is_i18n_sdk" to 1)

            val dislikeEvent = AdEvent.AdEventBuilder()
                    .setLogExtra(ad.logExtra)
                    .setExtraJson(logMeta)
                    .setTag(eventTag)
                    .setLabel(label)
                    .setExtraParams(logExtra)
                    .build()
            ServiceManager.getService(AppStateManager::class.java).applyAdModel(dislikeEvent)
        } else {
            // 自己物料上报
            val tracking = AdTrackingParams(label, eventTag)
            if (label == "report") {
                tracking.putLogExtra("reason_id", reasonId)
                if (!TextUtils.isEmpty(otherReasons)) {
                    // isEmpty returned false, so otherReasons is non-null here and the !! cannot
                    // throw.
                    tracking.putLogExtra("other_reasons", otherReasons!!)
                }
            }
            val dislikeEvent = adSource.loadAd(tracking)
            ServiceManager.getService(AppStateManager::class.java).applyAdModel(dislikeEvent)
        }
    }

    /**
     * Logs ad_dislike_submit_click once per third-party URL, but only for a ready AdMaterial with
     * at least one URL; any other ad logs nothing.
     */
    private fun reportDislikeClicks(ad: AdSource?) {
        if (ad?.isReady() != true) {
            return
        }

        (ad as? AdMaterial)?.run {
            if (this.getThirdPartyUrls().isNullOrEmpty()) {
                return
            }

            for (url in this.getThirdPartyUrls()) {
                ad.logStatistic(url, "ad_dislike_submit_click")
            }
        }
    }

    /**
     * Adds creative_id and dislike_reason to the parsed logExtra and posts it off the calling
     * thread; a null ad posts nothing.
     */
    private fun postDislikeRequest(ad: AdSource?, reason: Int) {
        if (ad == null) {
            return
        }
        // If logExtra does not parse as a JSON object, the error is logged and no request is
        // posted.
        try {
            val detail = GsonProvider.getGson().fromJson(ad.logExtra, JsonObject::class.java)
            detail.addProperty("creative_id", ad.displayTimeout)
            detail.addProperty("dislike_reason", reason)
            ThreadPools2.execute(PostDislikeTask(detail))
        } catch (e: Exception) {
            Logger.error("AdDislikeHelper", "post dislike fail", e)
        }
    }

    /**
     * A failure of the background post is only logged; neither the caller nor the DislikeCallback
     * hears of it.
     */
    private class PostDislikeTask(private val detail: JsonObject) : Runnable {
        override fun run() {
            try {
                ServiceManager.getService(NetClient::class.java).postJson(detail)
            } catch (e: Exception) {
                Logger.error("AdDislikeHelper", "post dislike fail", e)
            }
        }
    }

    @JvmStatic
    fun showDislike(ad: NativeAd?, context: Context?, eventTag: String, callback: DislikeCallback?) {
        if (context == null || ad == null) {
            return
        }

        val primaryReasons = ad.primaryTrackers
        val secondReasons = ad.secondaryTrackers

        if (primaryReasons.isNullOrEmpty() && secondReasons.isNullOrEmpty()) {
            return
        }

        val reasons = ArrayList<AdDislikeReason>()

        // -2: dislike with the primary reason, -1: open the report reasons
        if (!primaryReasons.isNullOrEmpty()) {
            // Only the first primary tracker is ever shown or reported; any later ones are
            // ignored.
            reasons.add(AdDislikeReason(-2, primaryReasons.firstOrNull()?.mText))
        }

        if (!secondReasons.isNullOrEmpty()) {
            reasons.add(AdDislikeReason(-1, context.resources.getString(R.string.action_report)))
        }

        val dialog = DislikeDialog(context)
        dialog.setData(null, reasons)
        dialog.listener = object: DislikeDialog.DislikeListener {
            // Back on the first sheet does nothing.
            override fun onBack() {
            }

            override fun onReasonSelected(position: Int) {
                dialog.dismiss()
                // Any other id only dismisses the sheet.
                when (position) {
                    -2 -> {
                        // The event carries the tracker's own mId, not -2, and onDone runs only
                        // when that tracker exists.
                        val primaryTrackers = primaryReasons?.firstOrNull()
                        if (primaryTrackers != null) {
                            sendDislikeEvent(primaryTrackers.mId, ad, null, eventTag, "dislike")
                            if (ad.isNativeFeedAd) {
                                postDislikeRequest(ad.nativeAd, primaryTrackers.mId)
                                reportDislikeClicks(ad.nativeAd)
                            }
                            callback?.onDone()
                        }
                    }
                    -1 -> {
                        // Nothing is sent here; onDone comes later, from the second sheet or the
                        // free-text dialog.
                        showDislikeDialog(ad, context, eventTag, callback)
                    }
                }
            }
        }
        dialog.show()
    }

    /**
     * Listener for the second sheet; back dismisses it and rebuilds the first sheet from scratch.
     */
    private class DislikeReasonListener(
            private val dialog: DislikeDialog,
            private val ad: NativeAd,
            private val context: Context,
            private val eventTag: String,
            private val callback: DislikeCallback?) : DislikeDialog.DislikeListener {

        override fun onBack() {
            dialog.dismiss()
            showDislike(ad, context, eventTag, callback)
        }

        override fun onReasonSelected(position: Int) {
            dialog.dismiss()
            // Ids -2 and -1 are ignored here. Any id other than 14 is taken as the secondary
            // reason's id and reported directly, e.g. id 3 sends a "report" event with reason_id 3
            // and then calls onDone.
            when(position) {
                -2 -> {}
                -1 -> {}
                // 14: "other" reason, asks for free text
                14 -> {
                    showReportDialog(ad, context, eventTag, callback)
                }
                else -> {
                    sendDislikeEvent(position, ad, null, eventTag, "report")
                    if (ad.isNativeFeedAd) {
                        reportDislikeClicks(ad.nativeAd)
                    }
                    callback?.onDone()
                }
            }
        }

    }

    /**
     * Links the free-text dialog back into this flow; onDone runs only after a submit.
     */
    private class DislikeReportCallback(
        private val ad: NativeAd,
        private val context: Context,
        private val eventTag: String,
        private val callback: DislikeCallback?) : com.ss.android.application.article.report.ReportCallback {
        override fun onReportInput(reason: String?, isOtherReason: Boolean) {
            // When isOtherReason is false, the second sheet with the reason list is shown again.
            if (!isOtherReason) {
                showDislikeDialog(ad, context, eventTag, callback)
            }
        }

        override fun onReportSubmit(reason: String) {
            // The text goes out as other_reasons under reason id 14; empty text sends reason_id 14
            // alone.
            sendDislikeEvent(14, ad, reason, eventTag, "report")
            if (ad.isNativeFeedAd) {
                reportDislikeClicks(ad.nativeAd)
            }
            callback?.onDone()
        }

    }

    /**
     * Secondary trackers keep their order and the fixed id-14 row comes last; the non-empty title
     * makes the dialog's header row visible.
     */
    private fun showDislikeDialog(ad: NativeAd?, context: Context?, eventTag: String, callback: DislikeCallback?) {
        if (context == null || ad == null) {
            return
        }

        val reportDialog = DislikeDialog(context)
        val reasons = ArrayList<AdDislikeReason>().apply {
            addAll(ad.secondaryTrackers)
            add(AdDislikeReason(14, context.resources.getString(R.string.ad_report_reason_other)))
        }
        reportDialog.setData(context.resources.getString(R.string.toast_report_item_not_choose), reasons)
        reportDialog.listener = DislikeReasonListener(reportDialog, ad, context, eventTag, callback)
        reportDialog.show()
    }

    private fun showReportDialog(ad: NativeAd, context: Context, eventTag: String, callback: DislikeCallback?) {
        // Without an Activity context nothing is shown and onDone is never called.
        val activity = context as? Activity ?: return
        val maxCount = 500
        val title = activity.resources.getString(R.string.detail_comment_too_long)
        val reportCallback = DislikeReportCallback(ad, context, eventTag, callback)
        val factory = ServiceManager.getService(CommentTooLongDialogFactory::class.java)
        val reportDialog = factory.createCommentTooLongDialog(
                activity,
                reportCallback,
                title,
                maxCount)
        // The factory may return null, in which case no dialog appears and the flow ends silently.
        reportDialog?.show()
    }
}
