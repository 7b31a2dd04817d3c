/*
 * Extension functions that fill a NativeAd from a server JSON object and later turn it into a
 * displayable ad source. extractField runs first: it reads common_data, sdk_data, ad_data and the
 * two reason lists, builds a VAST display helper through initVastAd when ad_data carries VAST
 * content, attaches an expiry for feed ads, reports the show and marks the ad hidden.
 * createInhouseNativeAd then either reuses that rendered helper for VAST ads or asks AdProvider
 * for a DSP or plain native model, and binds tracking params on a background task.
 * triggerAdSlotShow logs the slot show at most once per event helper.
 */
@file:JvmName("NativeAdKt")

package com.ss.android.application.article.ad.model.ad

import android.content.Context
import android.text.TextUtils
import com.bytedance.ad.symphony.event.AdEventLogger
import com.bytedance.common.utility.concurrent.TaskExecutor
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.article.ad.event.adx.AdxEventHelper
import com.ss.android.application.article.ad.gateway.AdProvider
import com.ss.android.application.article.ad.model.ad.report.AdCommonDataReporter
import com.ss.android.application.article.ad.util.AdStateHelper
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.video.VideoAdUrlProvider
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

fun NativeAd.extractField(feedItem: FeedItem?,
                                       jsonObject: JSONObject,
                                       fromFeed: Boolean,
                                       shouldReportShow: Boolean) {
    // Runs outside the try block, so anything parseCommonData throws reaches the caller instead of
    // being logged here.
    parseCommonData(jsonObject, fromFeed)
    try {
        headline = jsonObject.optString("log_pb")
        subtitle = jsonObject.optString("impr_id")
        val commonData = jsonObject.optJSONObject("common_data")
        // Without common_data, the expiry, the show report and the hidden marking are all skipped,
        // and the raw object is reported for diagnosis.
        if (commonData == null) {
            AdCommonDataReporter.reportCommonData(jsonObject)
            ThrowableReporter.reportSafely(RuntimeException("No value for `common_data`!"))
            return
        }
        landingUrl = commonData.optString("label")
        // optString falls back instead of failing when label is absent, so the missing key is
        // reported separately while parsing continues.
        if (!commonData.has("label")) {
            ThrowableReporter.reportSafely(RuntimeException("No value for `label`!"))
        }

        val sdkData = jsonObject.optJSONObject("sdk_data")
        if (sdkData != null) {
            adStyle = sdkData.optInt("ad_style")
            // Defaults apply only when a key is missing: ad_substyle falls back to 1 and auto_play
            // to true, while the other optInt reads fall back to 0.
            displayType = sdkData.optInt("ad_substyle", 1)
            itemPosition = sdkData.optInt("label_style")
            autoPlay = sdkData.optBoolean("auto_play", true)

            val callToActionColor = sdkData.optJSONObject("call_to_action_color")
            // When call_to_action_color is absent, all three colours keep their previous values.
            // When it is present, each missing key gets its own fixed default.
            if (callToActionColor != null) {
                textColor = callToActionColor.optString("text", "#262626")
                borderColor = callToActionColor.optString("border", "#c6c6c6")
                backgroundColor = callToActionColor.optString("background", "#00000000")

                Logger.debug("NativeAd", "textColor-->$textColor, frameColor-->$borderColor, bgColor-->$backgroundColor")
            }
            label = sdkData.optString("background")
            needsAutoPlayTip = sdkData.optBoolean("should_popout")

        }
        val adDataJson = jsonObject.optJSONObject("ad_data")
        if (adDataJson != null) {
            // An inner try, so malformed ad_data is reported and logged but parsing still goes on
            // to the reason lists, the expiry and the show report.
            try {
                adData = GsonProvider.getGson().fromJson<AdData>(adDataJson.toString(), AdData::class.java)
                adData?.let {
                    // Video URL resolution is fire-and-forget: the resolved URL is only logged,
                    // and both completion and errors are ignored.
                    if(it.mVideoInfo != null) {
                        ServiceManager.getService(VideoAdUrlProvider::class.java)
                            .resolveUrl(it.mVideoInfo)
                            .subscribe(object : rx.Subscriber<String>() {
                                override fun onCompleted() {

                                }

                                override fun onError(e: Throwable) {

                                }

                                override fun onNext(s: String) {
                                    Logger.debug("NativeAd", "video url-->" + s)
                                }
                            })
                    }

                    // Only DSP ads preload their images, using the application instance as the
                    // context.
                    if (it.mIsDsp) {
                        it.preloadImages(BaseApplication.getInstance())
                    }
                }
                // Must follow the adData assignment, because initVastAd reads nativeAd.adData and
                // returns at once when it is null.
                initVastAd(this)
            } catch (e: Throwable) {
                ThrowableReporter.reportSafely(e)
                Logger.error("NativeAd", "parse tt ad", e)
            }
        }

        val dislikeReasons = jsonObject.optJSONArray("dislike_reasons")
        if (dislikeReasons != null) {
            try {
                // A parse failure in either reason list is swallowed, leaving that property as it
                // was, and does not stop the other list from being parsed.
                primaryTrackers = GsonProvider.getGson().fromJson(dislikeReasons.toString(), object : TypeToken<List<AdDislikeReason>>() {

                }.type)
            } catch (e: Exception) {

            }
        }
        val reportReasons = jsonObject.optJSONArray("report_reasons")
        if (reportReasons != null) {
            try {
                secondaryTrackers = GsonProvider.getGson().fromJson(reportReasons.toString(), object : TypeToken<List<AdDislikeReason>>() {

                }.type)
            } catch (e: Exception) {

            }
        }
        // An expiry is attached only to ads parsed from the feed with a non-null feed item.
        if (fromFeed && feedItem != null) {
            attachExpireTime(feedItem, jsonObject, 0L)
        }

        // The show report receives shouldReportShow and an empty string. The ad is marked hidden
        // only after that call returns.
        reportShow(shouldReportShow, "")
        AdStateHelper.markAdHidden(this)
    } catch (e: Exception) {
        Logger.error("NativeAd", "extract filed error", e)
        ThrowableReporter.reportThrowable(e)
    }
}

fun NativeAd.triggerAdSlotShow() {
    try {
        // The triggered flag is set before logging, so if AdEventLogger throws, a later call will
        // not retry the log.
        if (eventHelper.hasTriggered()) return

        eventHelper.markTriggered()
        val params = sendParams
        // ad_provider_id is added to the parameters only when adInfo is present.
        if (adInfo != null) {
            params["ad_provider_id"] = adInfo!!.providerId
        }
        AdEventLogger.logAdSlotShow(commonData, "", params)
    } catch (e: Exception) {
        ThrowableReporter.reportSafely(e)
    }
}

/**
 * Builds and renders a display helper only when the ad data has VAST info with content; otherwise
 * displayHelper is left untouched. setupRequest runs before AdProvider.createAd, and the tracking
 * id is set before render.
 */
private fun initVastAd(nativeAd: NativeAd) {
    val data = nativeAd.adData ?: return
    if (data.mVastInfo != null && data.mVastInfo.mContent != null) {
        val context = BaseApplication.getInstance()
        nativeAd.setupRequest()
        val adProvider = ServiceManager.getService(
                AdProvider::class.java)
        nativeAd.displayHelper = adProvider.createAd(context, nativeAd.commonData.config, nativeAd.commonData.placement, data,
                nativeAd.commonData.placementType, nativeAd.commonData.logExtra)
        nativeAd.displayHelper?.setTrackingId(nativeAd.adChannel)
        nativeAd.displayHelper?.render()
    }
}

/**
 * Reports one show failure for each missing field, but only for DSP ads without VAST info and with
 * a non-empty event tag. A DSP ad missing both its title and its button text produces two reports.
 */
private fun reportMissingFields(nativeAd: NativeAd, s: String) {
    val adData = nativeAd.adData
    if (adData != null && adData.mVastInfo == null && !TextUtils.isEmpty(s)) {
        if (adData.mIsDsp) {
            if (adData.mTitle == null) {
                AdxEventHelper.reportShowFail(adData.mId, s, adData.mLogExtra, "native_title_missing")
            }
            if (adData.mButtonText == null) {
                AdxEventHelper.reportShowFail(adData.mId, s, adData.mLogExtra, "native_cta_missing")
            }
        }
    }
}

/**
 * Returns null without any report when a VAST ad's helper is absent or not yet rendered. Returns
 * null and reports missing fields when adData is absent or lacks a title or a button.
 */
fun NativeAd.createInhouseNativeAd(context: Context, eventTag: String): AdSource? {
    val adData = this.adData
    if (adData != null && adData.hasTitleAndButton()) {
        // For VAST ads, the display helper already built by initVastAd during extractField is
        // reused as the ad source instead of a new model being created.
        val adSource: AdSource? = if (adData.mVastInfo != null && adData.mVastInfo.mContent != null) {
            val displayHelper = displayHelper
            if (displayHelper != null && displayHelper.isRendered()) {
                displayHelper
            }
            else{
                return null
            }
        } else {
            setupRequest()
            val adProvider = ServiceManager.getService(AdProvider::class.java)
            val extra = commonData.logExtra
            // DSP ads get an ad model from AdProvider, while other ads get a native ad. Both are
            // built with the same config, placement, placement type and log extra.
            if (adData.mIsDsp) {
                adProvider.createAdModel(context, commonData.config, commonData.placement, adData, commonData.placementType, extra)
            } else {
                adProvider.createNativeAd(context, commonData.config, commonData.placement, adData, commonData.placementType, extra)
            }
        }
        // Binding runs on TaskExecutor, so the returned source may not have its params bound yet
        // when the caller receives it.
        TaskExecutor.submitRunnable(Runnable {
            val params = sendParams
            val byteDanceAd = adData
            if (byteDanceAd != null && byteDanceAd.mTeaExtra != null) {
                try {
                    val teaParams = JSONObject(byteDanceAd.mTeaExtra)
                    // Every key in the mTeaExtra JSON is copied into params and overrides a
                    // same-named key; for example, {"a":1} sets a to 1. Malformed JSON is ignored,
                    // and bindData still runs with the unchanged params.
                    val keys = teaParams.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        params[key] = teaParams.opt(key)
                    }
                } catch (e: Exception) {
                }

            }
            adSource?.bindData(params)
        })


        return adSource
    }
    reportMissingFields(this, eventTag)
    return null
}
