/*
 * Runs one share of one article. handleAction turns an action type into a channel item, then tries
 * a registered share handler, then the share SDK in tryShareSdk, and finally the legacy
 * ShareHelper channel share. Outcomes reach observers through resultLiveData as ShareRecord
 * values, posted either by the SDK listener or by the inner ShareCallback. ShareCallback also
 * reports statistics, updates the action sheet, resets the player and forwards each step to the
 * optional completion listener. bindArticle and setSelected change the state that the next share
 * is built from.
 */
package com.ss.android.application.article.share.action

import android.app.Activity
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.share.service.LunaShareHandlerRegistry
import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.ServerCommandRequest
import com.ss.android.application.app.schema.api.IntentHandler
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.toShareSummary
import com.ss.android.application.article.buzzad.BuzzAdProvider
import com.ss.android.application.article.buzzad.getAdLocalConfig
import com.ss.android.application.article.feed.comment.FeedTag
import com.ss.android.application.article.share.ShareCallback as ShareCallbackService
import com.ss.android.application.article.share.ShareActionFactory2
import com.ss.android.application.article.share.events.ShareEventMarker
import com.ss.android.application.article.share.events.getRtShareEvent
import com.ss.android.application.article.share.events.reportResult
import com.ss.android.application.article.share.helper.ShareHelper
import com.ss.android.application.article.share.base.ShareSettings
import com.ss.android.application.article.share.channel2.ShareChannelItemFactory
import com.ss.android.application.article.share.refactor.article.ShareType
import com.ss.android.application.article.share.refactor.handler.findShareHandler
import com.ss.android.application.article.share.refactor.content.ApkShareParams
import com.ss.android.application.article.video.control.PlaybackController
import com.ss.android.application.detailcallback.DetailActionListener
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.event.send
import com.ss.android.buzz.event.subscribeRtShareContent
import com.ss.android.buzz.tracking.TimeRange.IndexedRange
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.DetailTabAction
import com.ss.android.detailaction.ParaInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticEvent2
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.share.IShareSummary
import com.ss.android.share.ShareException
import com.ss.android.share.ShareCompletionListener
import com.ss.android.share.ShareListener as ShareStepListener
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.article.mynews.br.R
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.ShareContext
import com.ss.i18n.share.service.ShareListener

import org.json.JSONObject
import org.greenrobot.eventbus.EventBus

class ArticleShareAction(val eventParamHelper: EventParamHelper, val activity: Activity,
    article: Article?,
    val shareListener: ShareCompletionListener?) :
    ShareAction() {

  /**
   * Replaced only through bindArticle. When it is null, the handler, SDK and ShareHelper paths are
   * all skipped, yet handleAction still returns true for a known channel.
   */
  var article: Article? = article
    private set

  /**
   * Holds the last JSON delivered by subscribeRtShareContent in shareWithCallback, whichever
   * summary it came from; it is read back only when that extension is called with useCached true.
   */
  private var cachedJson: JSONObject? = null

  override val resultLiveData: LiveData<ShareRecord?>
    get() = resultData

  /**
   * Backing store for resultLiveData; every write uses postValue, which may be called off the main
   * thread, so share callbacks can report from any thread.
   */
  private val resultData = MutableLiveData<ShareRecord?>()

  /**
   * Passed as the last argument to toShareSummary; it defaults to true until setSelected changes
   * it.
   */
  private var enabled = true

  override fun setSelected(enabled: Boolean) {
    this.enabled = enabled
  }

  /**
   * Created once per action. It is marked as sharing just before ShareHelper runs, and the
   * success, fail and cancel callbacks reset it.
   */
  private val videoService: PlaybackController =
      ServiceManager.getService(PlayerProvider::class.java)
          .createPlayer()

  /**
   * Built for the activity given at construction. It is told the chosen channel up front and each
   * legacy outcome through onTabAction.
   */
  private val shareService: DetailActionListener =
      ServiceManager.getService(ActionSheetFactory::class.java)
          .createActionSheet(activity)

  /**
   * One instance is handed to every ShareHelper call, so all legacy shares from this action report
   * through the same object and state.
   */
  private val shareCallback = ShareCallback()

  override fun handleAction(actionType: Int, pagePosition: ParaInfo,
      detailItem: DetailActionItem2?): Boolean {
    // A disallowed type returns false before any service is touched.
    if (!isAllowedActionType(actionType)) return false
    // An unknown action type yields no item, and the method then returns false. Every path inside
    // the block returns true.
    return ShareChannelItemFactory.createItem(actionType)?.let { channelItem ->
      shareService.onItemListChanged(channelItem.channelId, this.actionType, article, null)
      ServiceManager.getService(ShareCallbackService::class.java).start()
      // Runs only with an article and NEW_SHARE_ENABLED. If no handler matches, or share does not
      // return true, control falls through to the rate alert and SDK steps.
      if (article != null && AppConstants.NEW_SHARE_ENABLED) {
        // Action type 31 shares APK params built from the page position name instead of the
        // article's share model. The type chosen below matches this with ShareType.APK.
        val shareContext = if (actionType == 31) ApkShareParams(pagePosition.paraName, "z_apk")
        else {
          article?.shareModel
        }
        val shareType = if (actionType == 31) ShareType.APK
        else {
          article?.shareType
        }
        if (findShareHandler(shareType)
                ?.share(shareContext, activity, eventParamHelper, pagePosition, detailItem,
                    actionType) == true) {
          return true
        }
      }
      if (article != null) {
        ServiceManager.getService(FeatureFlagService::class.java).let { it ->
          if (it.isRateAlertEnabled()) {
            // Only an AppCompatActivity exposes a lifecycle here; other activities get no rate
            // alert.
            if (activity is AppCompatActivity) {
              // Shows the rate alert once the activity comes back after sharing.
              activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                // An observer added to a started lifecycle gets onStart replayed at once, so that
                // first call is skipped. The next start, for example on coming back from the share
                // target, opens the alert, and the observer then removes itself so the alert opens
                // at most once.
                private var first = true
                override fun onStart(owner: LifecycleOwner) {
                  if (first) {
                    first = false
                  }
                  else {
                    ServiceManager.findService(IntentHandler::class.java)
                        ?.handleOpenUrl(activity,
                            "sslocal://rate_alert?"
                                + "extra=%7B%22action_source%22%3A%22share%22%7D", null, false,
                            null)
                    owner.lifecycle.removeObserver(this)
                  }
                }
              })
            }
          }
        }
      }

      // This returns before the player is marked as sharing, so an SDK-handled share leaves the
      // player untouched.
      if (tryShareSdk(actionType, pagePosition, detailItem)) {
        return true
      }

      videoService.setSharing(true)

      val shareStyle = ShareSettings.getInstance().getOneKeyShareStrategy()
      // share_position is stored in the helper before the summary is built, so later events read
      // from the helper see it.
      eventParamHelper.put("share_position", pagePosition.paraName)
      val shareSummary = article?.toShareSummary(activity, actionType, shareStyle,
          pagePosition, enabled)
      if (shareSummary != null) {
        // with_bubble falls back to 0 and bubble_action to an empty string when the helper lacks
        // them.
        shareSummary.getEventParams().put("with_bubble", eventParamHelper.getInt("with_bubble", 0))
        shareSummary.getEventParams().put("bubble_action", eventParamHelper.getString("bubble_action") ?: "")
        shareSummary.getEventParams().putAll(parseCampaignParams(shareText))
        ServiceManager.getService(ShareHelper::class.java)
            .shareToChannel(activity, shareSummary, shareCallback, eventParamHelper,
                shareSummary.isAdShare())
      } else {
        // With no summary no share is started, so the sharing flag set above is cleared again.
        videoService.setSharing(false)
      }
      // A missing summary counts as not an ad share.
      val autoShare = shareSummary?.isAdShare() ?: false
      // The click event is sent only for enabled channels and non-ad shares. It always uses share
      // style 1 and directShare false, and it is sent, flushed and then attached to the summary
      // after shareToChannel was called.
      if (channelItem.enabled && !autoShare) {
        val params: Map<String, Any>? = shareSummary?.getEventParams()
        val shareEvent = buildStatisticEvent(
            channelItem.typeStr,
            pagePosition.paraName,
            channelItem.systemChannelName,
            1,
            false,
            params)
        shareSummary?.setShareEvent(shareEvent)
      }
      true
    } ?: false
  }

  /**
   * Keeps only campaign_id. For example {"campaign_id":"abc","x":1} gives {campaign_id=abc}, while
   * empty input, malformed JSON or a missing or empty id give an empty map.
   */
  private fun parseCampaignParams(extraCampaignParams: String?): Map<String, Any> {
    if (TextUtils.isEmpty(extraCampaignParams)) {
      return emptyMap()
    }

    try {
      val params = mutableMapOf<String, Any>()

      val jsonObject = JSONObject(extraCampaignParams)
      val campaignId: String = jsonObject.optString("campaign_id", "")

      if (!TextUtils.isEmpty(campaignId)) {
        params["campaign_id"] = campaignId
      }

      return params
    } catch (e: Exception) {
      return emptyMap()
    }
  }

  /**
   * Runs only with an article and an enableShareSdk value of 1. It returns true only when the luna
   * handler reports that it took the share.
   */
  private fun tryShareSdk(actionType: Int, pagePosition: ParaInfo,
      detailItem: DetailActionItem2?): Boolean {
    if (article != null) {
      if (ShareSettings.getInstance().enableShareSdk.value == 1) {

        //set a new lunashare type
        ShareTypeResolver.invoke(article)

        // Maps SDK outcomes onto the same record codes that ShareCallback uses: 1 on success, 2 on
        // cancel and 0 on failure. No summary or exception is attached.
        val shareListener = object : ShareListener {
          override fun onShareSuccess(eventMap: Map<String, Any?>, shareContext: ShareContext,
              model: IPollenModel?) {
            resultData.postValue(
                ShareRecord(1, null, null))
          }

          override fun onCancel(eventMap: Map<String, Any?>, cancelReason: Throwable,
              shareContext: ShareContext, model: IPollenModel?) {
            resultData.postValue(
                ShareRecord(2, null, null))
          }

          override fun onFail(eventMap: Map<String, Any?>, exception: Throwable,
              shareContext: ShareContext, model: IPollenModel?) {
            resultData.postValue(
                ShareRecord(0, null, null))
          }
        }
        // The lookup uses the lunaShareType that ShareTypeResolver has just set; with no handler
        // the method returns false.
        val handler = LunaShareHandlerRegistry.findHandler(article?.lunaShareType)
        if (handler?.handleShare(article, activity, eventParamHelper, pagePosition, detailItem,
                actionType, parseCampaignParams(shareText), listOf(shareListener)) == true) {
          return true
        }
      }
    }
    return false
  }

  override fun bindArticle(article: Article?) {
    this.article = article
  }

  override fun onReset() {
    // A reset reaches observers as a cancel record, code 2, with no summary.
    resultData.postValue(ShareRecord(2, null, null))
  }

  /**
   * Sends and flushes the event at once, then returns it so the caller can attach it to the
   * summary.
   */
  fun buildStatisticEvent(typeStr: String, position: String?, section: String?, shareStyle: Int,
      directShare: Boolean, params: Map<String, Any>?): StatisticEvent2 {
    val shareEvent = getRtShareEvent(typeStr, position, section, shareStyle, null,
        directShare, params)
    StatisticSender.send(
        BaseApplication.getInst(),
        shareEvent)
    StatisticSender.flush()
    return shareEvent
  }

  fun reportAdShare(summary: IShareSummary) {
    // The ad id is turned into a string for the lookup, and whatever findAd returns is labelled
    // with "share".
    val adModel = BuzzAdProvider.getAdStrategy().findAd(summary.getAdId().toString())
    getAdLocalConfig().onAdLabel(adModel, "share")
  }

  /**
   * Implements both listener interfaces. onShareStart, onShareComplete and onShareCancel delegate
   * to the submitted, recorded and cancelled handlers, so both interfaces share one path.
   */
  inner class ShareCallback : ShareCompletionListener, ShareStepListener {

    override fun onShareStart(shareSummary: IShareSummary?) = onShareSubmitted(shareSummary)

    override fun onShareComplete(shareSummary: IShareSummary?) = onShareRecorded(shareSummary)

    override fun onShareCancel(shareSummary: IShareSummary?) = onShareCancelled(shareSummary)

    override fun onShareSubmitted(shareSummary: IShareSummary?) {
      // Requests fresh real-time content, not the cache. When it arrives, it is stored on the
      // summary and a ShareStart event is sent. Ad shares and unknown channels skip this, but the
      // outer listener is still told.
      shareSummary.shareWithCallback(false, {
        shareSummary?.setShareContent(it.toString())
        send(BuzzEvents.ShareStart(it), BaseApplication.getInst())
      })

      shareListener?.onShareSubmitted(shareSummary)
    }

    override fun onShareRecorded(shareSummary: IShareSummary?) {
      // Same fresh content request, here used to send PrepareLandingShare along with the helper.
      shareSummary.shareWithCallback(false, {
        send(BuzzEvents.PrepareLandingShare(it, eventParamHelper),
            BaseApplication.getInst())
      })

      shareListener?.onShareRecorded(shareSummary)
    }

    override fun onSharePrepared(shareSummary: IShareSummary?) {
      if (shareSummary == null) return

      // A null summary or an ad share returns before the outer listener's onSharePrepared is
      // called.
      if (shareSummary.isAdShare()) {
        return
      }
      val shareChannel = shareSummary.getChannelId()
      var model: StatisticEvent2? = null
      // Only channels 18, 30, 31 and 3 produce a prepared event. Channel 18 also forces share
      // style 1 and never sends a content type; the others pass the content type only when
      // NEW_SHARE_ENABLED is on.
      when (shareChannel) {
        18 -> {
          shareSummary.setShareStyle(1)
          model = getRtShareEvent("system", shareSummary.getPositionName(),
              shareSummary.getSectionName(), 1, null, shareSummary.isDirectShare(),
              shareSummary.getEventParams())
        }
        30 -> {
          model = getRtShareEvent("whatsapp_status",
              shareSummary.getPositionName(), shareSummary.getSectionName(),
              shareSummary.getShareStyle(),
              if (AppConstants.NEW_SHARE_ENABLED) shareSummary.getContentType() else null,
              shareSummary.isDirectShare(), shareSummary.getEventParams())
        }
        31 -> {
          model = getRtShareEvent("whatsappapk",
              shareSummary.getPositionName(), shareSummary.getSectionName(),
              shareSummary.getShareStyle(),
              if (AppConstants.NEW_SHARE_ENABLED) shareSummary.getContentType() else null,
              shareSummary.isDirectShare(), shareSummary.getEventParams())
        }
        3 -> {
          model = getRtShareEvent("whatsapp",
              shareSummary.getPositionName(), shareSummary.getSectionName(),
              shareSummary.getShareStyle(),
              if (AppConstants.NEW_SHARE_ENABLED) shareSummary.getContentType() else null,
              shareSummary.isDirectShare(), shareSummary.getEventParams())
        }
        else -> {
        }
      }

      model?.let {
        StatisticSender.send(BaseApplication.getInst(), it)
        // The event is attached to the summary between the send and the flush.
        shareSummary.setShareEvent(it)
        StatisticSender.flush()
      }

      shareListener?.onSharePrepared(shareSummary)
    }

    override fun onShareSuccess(shareSummary: IShareSummary?) {
      // The record is posted and the server command requested before the null check, so both
      // happen even for a null summary.
      resultData.postValue(
          ShareRecord(1, shareSummary, null))

      ServerCommandRequest.requestServerCommand(1, "share")

      if (shareSummary == null) return

      if ("group" == eventParamHelper.getString("share_type")) {
        EventBus.getDefault().post(ShareEventMarker())
      }

      // One action id serves both the tab action and the result report. onTabAction gets -1 here,
      // 2 on failure and 0 on cancel.
      val actionId = ShareActionFactory2.convertActionType(shareSummary.getChannelId())
      article?.let {
        shareService.onTabAction(actionId, -1, actionType,
            DetailTabAction(it.mGroupId, it.mItemId, it.mAggrType), null)
      }

      // Ad shares get the ad label report instead of reportResult.
      if (shareSummary.isAdShare()) {
        reportAdShare(shareSummary)
      }
      else {
        reportResult(shareSummary, "success", actionId)
      }

      videoService.reset()

      article?.let {
        // The count rises before IndexedRange reads it, so the posted range carries the new count.
        // A null article posts zero ids and count.
        it.mShareCount = it.mShareCount + 1
      }

      EventBus.getDefault().post(FeedTag(3, article?.itemKey))

      if (AppConstants.NEW_SHARE_ENABLED) {
        EventBus.getDefault().post(IndexedRange(article?.mGroupId ?: 0L, article?.mItemId ?: 0L,
            article?.mShareCount ?: 0, true))
      }

      ToastUtils.showToast(R.string.ss_send_success, Toast.LENGTH_SHORT)

      shareListener?.onShareSuccess(shareSummary)
    }

    override fun onShareFailed(shareSummary: IShareSummary?, e: ShareException?) {
      // The failure record is posted before the null and ad checks, so observers always see it.
      resultData.postValue(
          ShareRecord(0, shareSummary, e))

      if (shareSummary == null) return
      if (shareSummary.isAdShare()) {
        return
      }

      val actionId = ShareActionFactory2.convertActionType(shareSummary.getChannelId())
      article?.let {
        shareService.onTabAction(actionId, 2, actionType,
            DetailTabAction(it.mGroupId, it.mItemId, it.mAggrType), null)
      }
      reportResult(shareSummary, "fail", actionId, e)

      videoService.reset()

      // Channel 1 with an exception toasts that exception's message. Any other failure shows the
      // generic toast, except when NEW_SHARE_ENABLED is off and the message is
      // "UNEXPECTED_RESUME", which shows nothing.
      if (shareSummary.getChannelId() == 1 && e != null) {
        ToastUtils.showTextToast(e.message, Toast.LENGTH_SHORT)
      }
      else if (AppConstants.NEW_SHARE_ENABLED || e == null
          || "UNEXPECTED_RESUME" != e.message) {
        ToastUtils.showToast(R.string.share_failed, Toast.LENGTH_SHORT)
      }

      shareListener?.onShareFailed(shareSummary, e)
    }

    override fun onShareCancelled(shareSummary: IShareSummary?) {
      // The cancel record is posted before the null and ad checks, so observers always see it.
      resultData.postValue(
          ShareRecord(2, shareSummary, null))

      if (shareSummary == null) return
      if (shareSummary.isAdShare()) {
        return
      }

      val actionId = ShareActionFactory2.convertActionType(shareSummary.getChannelId())
      article?.let {
        shareService.onTabAction(actionId, 0, actionType,
            DetailTabAction(it.mGroupId, it.mItemId, it.mAggrType), null)
      }
      reportResult(shareSummary, "cancel", actionId)

      videoService.reset()

      shareListener?.onShareCancelled(shareSummary)
    }
  }

  /**
   * Returns without calling call for a null summary, an ad share or a channel with no item. With
   * useCached true and a stored value, call runs at once with it. Otherwise the method subscribes,
   * and each JSON delivered is stored in cachedJson before call runs.
   */
  fun IShareSummary?.shareWithCallback(useCached: Boolean,
      call: ((JSONObject) -> Unit)) {
    this ?: return
    if (isAdShare()) return

    ShareChannelItemFactory.createItem(getChannelId())?.let { channelItem ->
      if (useCached && cachedJson != null) {
        return call(cachedJson!!)
      }
      val event: StatisticEvent2 =
          getRtShareEvent(channelItem.typeStr, getPositionName(),
              getSectionName(), getShareStyle(),
              if (AppConstants.NEW_SHARE_ENABLED) getContentType() else null, isDirectShare(),
              getEventParams())
      subscribeRtShareContent(event) {
        cachedJson = it
        call(it)
      }
    }
  }

}
