/*
 * Sets up the AdSymphony ad SDK when the ad lifecycle opens and may send a cold start event when
 * it closes. onOpen builds AdSymphonyOptions from a network listener, a monitor listener and an
 * event listener, plus native options from BuzzNativeAdManager. It then initializes the SDK and
 * applies the personalized-ads setting after init. The network listener fetches settings through
 * HttpClient, the monitor listener turns SDK metrics into AdEvent models for AppStateManager, and
 * the event listener wraps SDK custom events as CustomTagEvents. The monitor and event listeners
 * report exceptions through ThrowableReporter instead of throwing them.
 */
package com.ss.android.application.article.buzzad.manager

import android.content.Context
import com.bytedance.ad.symphony.AdSymphony
import com.bytedance.ad.symphony.AdSymphonyOptions
import com.bytedance.ad.symphony.listener.AdEventListener
import com.bytedance.ad.symphony.listener.MonitorListener
import com.bytedance.ad.symphony.network.NetworkListener
import com.bytedance.common.utility.Logger
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonParser
import com.ss.android.application.article.ad.gateway.AdLifecycleCallback
import com.ss.android.application.article.ad.model.ad.AdEvent
import com.ss.android.application.article.buzzad.BuzzAdProvider
import com.ss.android.application.article.buzzad.getAdLocalConfig
import com.ss.android.application.article.buzzad.event.AdEvents
import com.ss.android.common.util.DurationFormatter
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools2
import org.json.JSONObject

/**
 * Manages ad creation and access.
 *
 * @param context App Context
 */
class BuzzAdManager(val context: Context) : AdLifecycleCallback {

  private val TAG = "BuzzAdManager"

  private val nativeAdManager = BuzzNativeAdManager(context)
  private val gson = JsonParser()

  /**
   *  Symphony network operations
   */
  private val networkListener = object : NetworkListener {
    override fun getAdSetting(url: String): JSONObject? {
      Logger.d(TAG, "request get ad setting,url:$url")

      // The URL is rewritten through NetClientSettings.getHeaderValue before the fetch. This call
      // sits outside the try, so its exceptions propagate to the SDK.
      val finalRequestUrl = ServiceManager.getService(NetClientSettings::class.java).getHeaderValue(
          url)

      try {
        val rawResponse = ServiceManager.getService(HttpClient::class.java).fetchByUrl(
            finalRequestUrl)
        // If the fetch fails or the body is not a JSON object, the method returns null instead of
        // throwing.
        return JSONObject(rawResponse)
      } catch (e: Exception) {
        Logger.d(TAG, "network error")
        e.printStackTrace()
      }

      return null
    }

    override fun getApiHost(): String = HostConfig.iHost
  }

  /**
   * Forwards symphony monitor events to the ad event service.
   */
  private val monitorListener = object : MonitorListener {
    override fun onEvent(
        category: String?,
        label: String?,
        value: Long,
        extValue: Long,
        extra: JSONObject?
    ) {
      try {
        val adEvent = AdEvent.AdEventBuilder()
            .setEventType(category)
            .setLabel(label)
            .setValue(value)
            .setExtValue(extValue)
            .setExtra(extra)
            .build()
        ServiceManager.getService(AppStateManager::class.java).applyAdModel(adEvent)
      } catch (e: Exception) {
        ThrowableReporter.reportSafely(e)
      }
    }
  }

  /**
   * Forwards symphony custom events to the ad event tracker.
   */
  private val eventListener = object : AdEventListener {
    override fun onEvent(eventName: String?, eventData: Map<String, Any>?) {
      try {
        // A null event name or data makes !! throw; the catch reports it, so such events are
        // dropped.
        getAdLocalConfig().logEvent(context, AdEvents.CustomTagEvent(eventName!!, eventData!!))
      } catch (e: Exception) {
        ThrowableReporter.reportSafely(e)
      }
    }
  }

  private fun getNativeOptions() = nativeAdManager.createOptions()

  private fun buildOptions(): AdSymphonyOptions {

    // The native options come from the shared nativeAdManager, whose onReady listener may send the
    // cold start event.
    val options = AdSymphonyOptions(context, networkListener)
        .setExecutor(ThreadPools2.DEFAULT_EXECUTOR)
        .setEventListener(eventListener)
        .setNativeAdManagerOptions(getNativeOptions())
        .setDurationFormatter(DurationFormatter.getInstance())
        .setMonitorListener(monitorListener)

    return options
  }

  override fun onOpen() {

    AdSymphony.init(buildOptions())
    // includeCountry takes the tracker's current canUsePersonalizedAds value each time onOpen
    // runs.
    val includeCountry: Boolean = BuzzAdProvider.getAdTracker().canUsePersonalizedAds().value
    AdSymphony.setUsePersonalizedAds(includeCountry)
  }

  override fun onClose() {

    // Sends only when loadBuzzAdOnFeedShow is on. BuzzNativeAdManager still sends at most once,
    // even if onReady already did.
    if (BuzzAdProvider.getAdTracker().loadBuzzAdOnFeedShow().value) {
      nativeAdManager.sendColdStartEvent()
    }
  }
}
