/*
 * Routes bridge trackEvent calls into the app's statistics by type. Type 1 builds a V1 event with
 * page context, and type 3 builds a V3 event. Type 2 turns the properties into an ad model update,
 * but only when the activity supplies an ad. Other type values are dropped. buildCommonParams
 * serves the V1 path, and jsonToMap serves the ad path.
 */
package com.ss.android.buzz.bridge.module.event

import android.app.Activity
import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.event.AppEvents
import com.ss.android.application.article.ad.hybrid.AdModelProvider
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.detail.ArticleDetailHost
import com.ss.android.framework.hybird.HybridBridge
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.model.StatisticEventV1
import com.ss.android.framework.statistic.model.StatisticEventV3
import com.ss.android.framework.statistic.model.StatisticParams
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.i18n.bridge_base.module.TrackEventHandler
import org.json.JSONObject
import java.util.Arrays
import java.util.Collections
import java.util.HashMap

class StatisticBridgeModule : TrackEventHandler {
  /**
   * Merged into every V1 event, and into V3 events whose names are not in the excluded set below.
   */
  private var extraParams = ""
  override fun onTrackEvent(activity: Activity,
    eventName: String,
    properties: String,
    type: Int) {
    if (1 == type) {
      val statisticEvent = StatisticEventV1(eventName)

      // Common params are added only when HybridBridge.handleEvent returns false for this event
      // name.
      if (!HybridBridge.handleEvent(eventName, statisticEvent)) {
        statisticEvent.combineEvent(buildCommonParams(activity))
      }
      // Properties are combined last, after the extra and common params.
      statisticEvent.combineJsonObject(extraParams)
      statisticEvent.combineJsonObject(properties)

      StatisticSender.send(activity, statisticEvent)
    } else if (2 == type) {
      reportEventWithContext(activity, eventName, properties)
    } else if (3 == type) {
      val statisticEvent = StatisticEventV3(eventName)
      // Follow, unfollow and nearby-store events are sent without the extra parameters
      if (!Collections.unmodifiableSet(HashSet(Arrays.asList("rt_follow",
          "rt_unfollow", "click_store_nearby"))).contains(eventName)) {
        statisticEvent.combineJsonObject(extraParams, true)
      }
      statisticEvent.combineJsonObjectV3(properties)
      StatisticSender.send(activity, statisticEvent)
    }
  }

  fun reportEventWithContext(context: Context, eventName: String, properties: String) {
    // Does nothing unless the context is an AdModelProvider with a non-null ad model.
    val ad = getAdFromContext(context)
    if (ad != null) {
      try {
        // label and tag are pulled out of the properties and passed on their own, and the
        // remaining keys become a string map for loadAdWithParams, whose result goes to
        // AppStateManager. Any failure, including malformed JSON, is reported through
        // ThrowableReporter.
        val jsonObject = JSONObject(properties)
        // A missing label or tag comes through as optString's default instead of throwing.
        val label = jsonObject.optString("label")
        val tag = jsonObject.optString("tag")
        jsonObject.remove("label")
        jsonObject.remove("tag")

        ServiceManager.getService(AppStateManager::class.java).applyAdModel(
          (ad.loadAdWithParams(tag, label, jsonToMap(jsonObject))))
      } catch (e: Throwable) {
        ThrowableReporter.reportThrowable(e)
      }
    }
  }

  /**
   * getAdModel is called twice, once inside isAdContext and once for the result, and the cast
   * follows from the type check in isAdContext.
   */
  private fun getAdFromContext(context: Context): AdSource? {
    return if (isAdContext(context)) {
      context as AdModelProvider
      context.getAdModel()
    } else null
  }

  fun isAdContext(context: Context): Boolean {
    return context is AdModelProvider && context.getAdModel() != null
  }

  /**
   * Values are read with getString, so numbers and booleans become text, e.g. {"n":1} gives n ->
   * "1". A failure stops the loop and keeps the entries read so far, and null input gives an empty
   * map.
   */
  fun jsonToMap(jsonObject: JSONObject?): Map<String, Any> {
    val map = HashMap<String, Any>()
    if (jsonObject == null) return map
    try {
      val keys: Iterator<*> = jsonObject.keys()
      while (keys.hasNext()) {
        val key = keys.next() as String
        val value: String = jsonObject.getString(key)
        map[key] = value
      }
    } catch (ignore: Throwable) {
    }
    return map
  }

  /**
   * Starts from a LogPbEvent, and only an ArticleDetailHost activity adds its source param and its
   * event params, requested with true.
   */
  fun buildCommonParams(activity: Activity): StatisticParams {
    val statisticEvent = AppEvents.LogPbEvent()
    if(activity is ArticleDetailHost) {
      statisticEvent.combineEvent(activity.sourceParam, activity.getEventParams(true))
    }
    return statisticEvent
  }

}
