/*
 * Builds share analytics events for ArticleShareAction. reportResult builds and sends a result
 * event, while getRtShareEvent builds an event and returns it unsent. Both set a silent flag from
 * the channel and the sign-in state, then pick a share type. Both refresh is_followed in the
 * shared eventParamHelper before building the event. Then actionType picks the builder: homepage
 * fields for 5, the topic builder for 7, and otherwise a v3 event merged with an extra map.
 */
package com.ss.android.application.article.share.events

import android.text.TextUtils
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.action.ArticleShareAction
import com.ss.android.application.social.account.client.facebook.FacebookClient
import com.ss.android.application.social.SocialManager
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.EventParamsBuilder
import com.ss.android.buzz.feed.component.follow.FollowStateHelper
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException

/**
 * Does nothing unless both summary and channel are non-null. Otherwise it sends the event and
 * flushes, and for a WhatsApp APK share it reports a second result.
 */
fun ArticleShareAction.reportResult(summary: IShareSummary?,
  result: String, mShareChannel: String?, e: ShareException? = null) {
    if (summary != null && mShareChannel != null) {
        val event = AppEvents.ArticleShareResultEvent()
        // This is 1 for fake-group shares and null otherwise, never 0.
        event.mFakeGroupRealShare = if (summary.isFakeGroupRealShare()) 1 else null
        event.mShareChannel = mShareChannel
        event.mResultType = result
        event.mShareView = summary.getShareView()
        event.mSystemShareChannel = summary.getSystemShareChannel()
        event.mIsLink = summary.getIsLink()

        // Because && binds tighter than ||, silent is 1 only for facebook with publish permission
        // or for twitter with login enabled; for example, twitter with login disabled gives 0.
        if (event.mSystemShareChannel != null && (event.mSystemShareChannel == "facebook"
                  && FacebookClient.hasPublishPermission() || event.mSystemShareChannel == "twitter"
                  && SocialManager.getInstance().isLoginEnabled)) {
            event.mIsSilent = 1
        } else {
            event.mIsSilent = 0
        }
        // The first match wins: the fake-group flag, then the whatsappapk channel, then the
        // HomePage view, and otherwise share_type from the helper, which defaults to group.
        if (summary.isFakeGroupRealShare()) {
            event.mShareType = "group"
        } else if ("whatsappapk" == event.mShareChannel) {
            event.mShareType = "apk"
        } else if (summary.getShareView() != null && summary.getShareView() == "HomePage") {
            event.mShareType = "user"
        } else {
            event.mShareType = eventParamHelper.getString("share_type", "group")
        }

        // The message is put into the shared helper, so it remains there after this call.
        if (e != null) {
            eventParamHelper.putValue("share_error_message", e.message)
        }

        updateFollowState(article)

        val se: StatisticEvent2
        // Keeps the caller's result unless a WhatsApp APK share was cancelled by the status
        // dialog.
        var whatsAppShareResult = result
        var whatsAppCancelReason = ""
        if (actionType == 5) {
            event.mHomePageType = eventParamHelper.getString("homepage_type", "").toString()
            event.mMediaId = eventParamHelper.getString("media_id", "").toString()
            event.mUserId = eventParamHelper.getString("user_id", "").toString()
            se = event.buildShareEvent(eventParamHelper)
        } else if (actionType == 7) {
            se = event.buildTopicShareEvent(eventParamHelper)
        } else {
            se = event.toV3(eventParamHelper)
            // The map starts from the summary's own params, so the share_type, media_id and
            // topic_id put later replace any matching keys.
            val extra = LinkedHashMap<String, Any?>()
            extra.putAll(summary.getExtraParams())
            val shareType = event.mShareType
            extra.put("share_type", shareType)
            // The option_id value is sent under the key media_id, and only when it is present.
            val mediaId = eventParamHelper.optParam("option_id")
            if (mediaId != null) {
                extra.put("media_id", mediaId)
            }
            if (summary.getShareView() != null && summary.getShareView() == "buzz_topic_detail_title_bar") {
                extra.put("topic_id", eventParamHelper.getString("topic_id_detail_page", ""))
            }
            se.combineMapV3(extra)
        }

        EventParamsBuilder.reportRtShareResult(se,
          BaseApplication.getInst(),
          eventParamHelper)
        summary.onEventSent(se)
        StatisticSender.flush()

        // This report runs only after the main event has been sent and flushed.
        if (summary.isWhatsAppApkShare()) {
            if (summary.isCanceledByStatusDialog()) {
                whatsAppShareResult = "cancel"
                whatsAppCancelReason = "cancel by whatsapp status dialog"
            }
            BuzzEvents.WApkShareResult.report(eventParamHelper, whatsAppShareResult,
              activity, whatsAppCancelReason)
        }
    }
}

/**
 * Sends nothing and returns the built event. Its silent check uses typeStr, not the system
 * channel, and its share type has no fake-group branch.
 */
fun ArticleShareAction.getRtShareEvent(typeStr: String, mShareView: String?,
  mSystemShareChannel: String?, mIsLink: Int, mSideBanner: Int?, fakeGroupRealShare: Boolean,
  map: Map<String, Any>?): StatisticEvent2 {
    val event = AppEvents.ArticleShareEvent()
    event.mArticleShareType = typeStr
    event.mSystemShareChannel = mSystemShareChannel
    event.mShareView = mShareView
    event.mIsLink = mIsLink
    event.mSideBanner = mSideBanner
    event.mFakeGroupRealShare = if (fakeGroupRealShare) 1 else null

    if (event.mArticleShareType != null && (event.mArticleShareType
          == "facebook" && FacebookClient.hasPublishPermission()
          || event.mArticleShareType == "twitter" && SocialManager.getInstance().isLoginEnabled)) {
        event.mIsSilent = 1
    } else {
        event.mIsSilent = 0
    }
    if ("whatsappapk" == event.mSystemShareChannel) {
        event.mShareType = "apk"
    } else if (mShareView != null && mShareView == "HomePage") {
        event.mShareType = "user"
    } else {
        val shareType = eventParamHelper.getString("share_type", "")
        // An empty share_type from the helper falls back to group, so "" becomes group.
        event.mShareType = if (TextUtils.isEmpty(shareType)) "group" else shareType
    }
    updateFollowState(article)

    val se: StatisticEvent2
    if (actionType == 5) {
        event.mHomePageType = eventParamHelper.getString("homepage_type", "").toString()
        event.mMediaId = eventParamHelper.getString("media_id", "").toString()
        event.mUserId = eventParamHelper.getString("user_id", "").toString()
        se = event.buildShareEvent(eventParamHelper)
    } else if (actionType == 7) {
        se = event.buildTopicShareEvent(eventParamHelper)
    } else {
        se = event.toV3(eventParamHelper)
        val extra = LinkedHashMap<String, Any?>()
        extra.put("share_type",
          if (TextUtils.isEmpty(event.mShareType)) "group" else event.mShareType)
        if (mShareView != null && mShareView == "HomePage") {
            extra.put("user_id", eventParamHelper.getString("user_id", ""))
            extra.put("homepage_type", eventParamHelper.getString("homepage_type", ""))
        }
        if (mShareView != null && mShareView == "buzz_topic_detail_title_bar") {
            extra.put("topic_id", eventParamHelper.getString("topic_id_detail_page", ""))
        }
        // The caller's map goes in after user_id, homepage_type and topic_id, so it can replace
        // them, but the media_id from option_id is put last and always wins.
        if (map != null) {
            extra.putAll(map)
        }
        val mediaId = eventParamHelper.optParam("option_id")
        if (mediaId != null) {
            extra.put("media_id", mediaId)
        }
        se.combineMapV3(extra)
    }
    // When the flag service enables it, adds is_refactor_share as 0 and use_refactor_share as 1 or
    // 0 from the stored share config.
    if (ServiceManager.getService(FeatureFlagService::class.java).isRefactorShareReportEnabled()) {
        val params = LinkedHashMap<String, Any?>()
        params.put("is_refactor_share", 0)
        val shareConfig = BuzzSPModel.shareTestConfig.value
        params.put("use_refactor_share", if (shareConfig.enableRefactorShare) 1 else 0)
        se.combineMapV3(params)
    }
    return se
}

fun ArticleShareAction.updateFollowState(article: Article?) {
    try {
        // A missing article or author id becomes 0. Any exception, such as a NumberFormatException
        // from a non-numeric id, is swallowed.
        val followAuthorId = (article?.mAuthorId ?: "0").toLong()
        val isFollowed = FollowStateHelper.FollowTracker.isFollowed(followAuthorId)
        // If the tracker returns null, any earlier is_followed value stays in the helper.
        if (isFollowed != null) {
            eventParamHelper.putInt("is_followed", if (isFollowed) 1 else 0)
        }
    } catch (ignored: Exception) {
        // ignored
    }
}
