package com.ss.android.framework.statistic

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.statistic.AppStatisticService
import com.bytedance.i18n.business.framework.legacy.service.statistic.HttpErrorEvent
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticReporter
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticService
import com.ss.android.framework.AppContext
import org.json.JSONObject
import rx.Observable

/**
 * @Description: 统计提供服务
 */
class StatisticServiceImpl : StatisticService, AppStatisticService, StatisticReporter {

    /**
     * 上报事件
     * @param context
     * @param logType
     * @param json
     */
    override fun logEventByChannel(context: Context?, logType: String, json: JSONObject?) {
        // Every method here forwards unchanged to AppStatisticsTracker; this class keeps no state
        // and adds no checks.
        AppStatisticsTracker.logEventByChannel(context, logType, json)
    }

    /**
     * 统计系统初始化
     * @param context
     */
    override fun init(context: Context) {
        AppStatisticsTracker.init(context)
    }

    /**
     * 结束页面统计
     * @param context
     * @param leavePage 页面名称
     */
    override fun reportLeavePage(context: Context, leavePage: String) {
        AppStatisticsTracker.reportLeavePage(context, leavePage)
    }

    /**
     * 上报页面进入事件
     * @param context
     * @param enterPage 页面名称
     */
    override fun onEnterForeground(context: Context, enterPage: String) {
        AppStatisticsTracker.onEnterForeground(context, enterPage)
    }

    /**
     * Pause carries no page name; only the context is forwarded.
     */
    override fun onAppPause(context: Context) {
        AppStatisticsTracker.onAppPause(context)
    }

    override fun trackEventAsync(
        context: Context, category: String, tagName: String, labelobject: JSONObject, duration: Long, immediately: Boolean, count: Int
    ) {
        // Arguments pass through in the same order, including the immediately flag and count.
        AppStatisticsTracker.trackEventAsync(context, category, tagName, labelobject, duration, immediately, count)
    }

    override fun startAppLog(context: Context) {
        AppStatisticsTracker.startAppLog(context)
    }

    override fun stopAppLog(context: Context) {
        AppStatisticsTracker.stopAppLog(context)
    }

    /**
     * Launch source is forwarded without a context.
     */
    override fun setLaunchSource(launchBy: String) {
        AppStatisticsTracker.setLaunchSource(launchBy)
    }

    /**
     * An event with a name alone goes to every logger, through the legacy event service.
     */
    override fun trackEvent(eventName: String) {
        AppStatisticsTracker.trackEventAsync(AppContext.application, "all_category", eventName, JSONObject(), 0L, false, 1)
    }

    /**
     * The outcome of one web request, logged on the app's log channel.
     */
    override fun report(context: Context, event: HttpErrorEvent) {
        val json = event.toJson() ?: return
        AppStatisticsTracker.logEventByChannel(context, "HTTP Request", json)
    }

    override fun getDeviceIdObservable(): Observable<String> = AppLog.getDeviceIdObservable()

    /** Has the app log send the sessions and events that it holds now (a forced send). */
    override fun flush(context: Context) {
        AppLog.getInstance(context)?.forceSwitchSession()
    }

    override fun report() {
        AppContext.application?.let { flush(it) }
    }
}
