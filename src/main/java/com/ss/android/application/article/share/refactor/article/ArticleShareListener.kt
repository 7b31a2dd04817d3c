/*
 * Follows one article share through its callbacks, keeping the video player's sharing state and
 * the share statistics in step. onShareStart flags the player and creates a tracker. Cancel, fail
 * and success reset the player, and success also posts the share count plus one on EventBus and
 * requests a server command. Results go through reportShareResult, which a finished flag limits to
 * one report per listener instance, so a second share on the same instance reports nothing.
 */
package com.ss.android.application.article.share.refactor.article

import android.app.Activity
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.ServerCommandRequest
import com.ss.android.application.social.ShareStatisticsTracker
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.tracking.TimeRange
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.model.ShareChannel
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener
import org.greenrobot.eventbus.EventBus

class ArticleShareListener(
    private val articleShareContext: BuzzArticleShareContext
) : ShareListener {

    private val article = articleShareContext.article
    private var shareTracker: ShareStatisticsTracker? = null
    /**
     * Created once per listener from the PlayerProvider service; every callback here works on this
     * same player.
     */
    private val videoService = ServiceManager.getService(PlayerProvider::class.java).createPlayer()


    override fun onShareChannelChoose(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        shareChannel: ShareChannel?,
        pollenModel: IPollenModel?
    ) {
        // Only passes through to the ShareListener default; no local state changes.
        super.onShareChannelChoose(eventMap, shareContext, shareChannel, pollenModel)


    }

    override fun onShareComplete(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        pollenModel: IPollenModel?
    ) {
        super.onShareComplete(eventMap, shareContext, pollenModel)
    }

    override fun onShareStart(eventMap: Map<String, Any?>, shareContext: ShareContext) {

        // The player is told a share is open, and reset once it ends in cancel, fail or success.
        videoService.setSharing(true)
        // A new tracker for each start; if onShareStart never ran, shareTracker stays null and
        // reports are skipped.
        shareTracker = ShareStatisticsTracker()
    }

    override fun onCancel(
        eventMap: Map<String, Any?>,
        cancelReason: Throwable,
        shareContext: ShareContext,
        pollenModel: IPollenModel?
    ) {
        videoService.reset()
        reportShareResult("cancel", eventMap)
    }

    override fun onFail(
        eventMap: Map<String, Any?>,
        exception: Throwable,
        shareContext: ShareContext,
        pollenModel: IPollenModel?
    ) {
        videoService.reset()
        reportShareResult("fail", eventMap)
    }

    override fun onShareSuccess(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        pollenModel: IPollenModel?
    ) {
        videoService.reset()

        // The new count is not written back to the article; for example, shareNum 4 posts 5 while
        // article.shareNum stays 4.
        val shareNum = article.shareNum + 1
        EventBus.getDefault().post(
            TimeRange.IndexedRange(
                article.groupId, article.itemId, shareNum, true
            )
        )

        ServerCommandRequest.requestServerCommand(1, "share")

    }

    override fun onShareLaunch(
        eventMap: Map<String, Any?>,
        shareContext: ShareContext,
        pollenModel: IPollenModel,
        shareProxyActivity: Activity
    ) {
        // The "success" result is reported here at launch, not from onShareSuccess, which reports
        // nothing; whichever of launch, cancel or fail comes first is the one recorded.
        reportShareResult("success", eventMap)
    }

    /**
     * Set by the first reportShareResult call and never cleared.
     */
    private var finished = false

    // Only the first result of a share is reported
    private fun reportShareResult(s: String, eventMap: Map<String, Any?>) {
        if (finished) {
            return
        }

        // Set before the tracker is checked, so a null tracker still uses up the single report.
        finished = true

        // Null values are dropped from the event map before it goes into
        // RdBuzzArticleShareStatistics; for example, {a=1, b=null} becomes {a=1}.
        shareTracker?.trackResult(s) { helper ->
            BuzzEvents.RdBuzzArticleShareStatistics(helper, eventMap.mapNotNull { (key, value) -> value?.let { key to it } }.toMap())
        }
    }
}
