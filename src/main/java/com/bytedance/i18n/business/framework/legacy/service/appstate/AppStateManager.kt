/*
 * Declares an app-wide service that joins LegacyEventService and AppLifecycleService.
 * Implementations are set up with onInit, take parameter maps through updateParams or
 * updateParamsAndFlush, check event names with isSupported, and send events with sendEvent or
 * logEvent. The service also exposes an app id, device and session ids, tags and URL rules, and
 * receives lifecycle calls from onResume through onDestroy. Only getUserId has a body here.
 */
package com.bytedance.i18n.business.framework.legacy.service.appstate

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.event.LegacyEventService
import com.bytedance.i18n.business.framework.legacy.service.lifecycle.AppLifecycleService
import com.ss.android.application.article.ad.model.ad.AdEvent
import org.json.JSONObject

interface AppStateManager : LegacyEventService, AppLifecycleService {
    fun onInit(context: Context)

    override fun canRun(context: Context): Boolean

    fun applyAdModel(event: AdEvent?)

    fun updateParamsAndFlush(
        info: Map<String, String>,
        flush: Boolean,
    )

    fun updateParams(info: Map<String, String>)

    /**
     * The default getUserId returns this property, so setting channel also changes that id unless
     * getUserId is overridden.
     */
    var channel: String?

    /** The user id that the server gave (AppLogManager keeps it as the stored server_user_id, the value channel reads). */
    fun getUserId(): String? = channel

    fun reset()

    val appId: String?

    fun getDisplayName(context: Context): String?

    fun isDebug(): Boolean

    fun isSupported(eventName: String?): Boolean

    override fun sendEvent(
        eventName: String?,
        jsonObject: JSONObject,
    )

    override fun logEvent(
        context: Context,
        eventName: String,
        jsonObject: JSONObject,
    )

    fun getEntries(): List<UrlRule>

    fun registerListener(listener: EventConfig)

    fun unregisterListener(listener: LegacyConfig)

    fun getSessionId(): String

    fun getDeviceId(): String?

    fun getTags(): List<String?>?

    override fun onResume(context: Context)

    fun onPause(context: Context)

    fun onStop(context: Context)

    fun onDestroy(context: Context)
}
