package com.ss.android.framework.statistic

import android.content.Context
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.business.framework.legacy.service.statistic.StatisticStore
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.utils.kit.Logger
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The sending side of the old event log. AppLog queues nodes (session switches as PageNode, events
 * as SessionNode, a forced send as SwitchSessionNode, a resumed session as TimeNode); this thread
 * takes them, gathers the sessions that began and ended and the events, adds the events that the
 * store holds, and posts one batch to the app-event url. A batch goes when a session ends, when a
 * send is forced, or when logTime seconds passed since the last one; interval seconds is the least
 * gap between two sends. A crash is kept in the preferences and goes with the next batch.
 */
class LogReaper(
    private val context: Context,
    @Volatile private var commonInfo: JSONObject,
    private val queue: LinkedList<StatisticNode>,
    private val ended: AtomicBoolean,
    private val store: StatisticStore?,
    private var session: EventRecord?
) : Thread("LogReaper") {

    @Volatile
    private var logTimeSeconds: Long = 60

    @Volatile
    private var intervalSeconds: Int = 0

    @Volatile
    private var serverTime: JSONObject? = null

    @Volatile
    private var busy = false

    private val launches = JSONArray()
    private val terminates = JSONArray()
    private val events = JSONArray()
    private var lastSendTime = 0L

    fun setLogTime(seconds: Long) {
        logTimeSeconds = seconds
    }

    fun setInterval(seconds: Int) {
        intervalSeconds = seconds
    }

    fun isBusy(): Boolean = busy

    fun updateCommonInfo(info: JSONObject?) {
        if (info != null) commonInfo = info
    }

    fun setServerTime(time: JSONObject?) {
        serverTime = time
    }

    /** Written at once (the process may be ending); the next batch carries it. */
    fun saveCrash(crash: JSONObject) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_CRASH, crash.toString()).commit()
    }

    override fun run() {
        while (!ended.get()) {
            var node: StatisticNode? = null
            synchronized(queue) {
                if (queue.isEmpty()) {
                    try {
                        (queue as Object).wait(maxOf(logTimeSeconds, 1L) * 1000)
                    } catch (e: InterruptedException) {
                        return
                    }
                }
                if (ended.get()) return
                node = queue.poll()
            }
            val sendNow = (node?.let { take(it) } ?: true) ||
                System.currentTimeMillis() - lastSendTime >= maxOf(logTimeSeconds, 1L) * 1000
            if (sendNow && System.currentTimeMillis() - lastSendTime >= intervalSeconds * 1000L) {
                send()
            }
        }
    }

    /** Adds the node to the batch; answers whether the batch should go now. */
    private fun take(node: StatisticNode): Boolean = when (node) {
        is PageNode -> {
            node.from?.let { terminates.put(sessionJson(it)) }
            node.to?.let {
                launches.put(sessionJson(it))
                session = it
            }
            node.from != null
        }
        is SessionNode -> {
            val event = node.target
            if (!node.stopped && event != null) {
                events.put(JSONObject().put("id", event.id).put("category", event.category)
                    .put("session_id", event.sessionId).put("datetime", AppLog.formatTime(event.timestamp)))
            }
            false
        }
        is SwitchSessionNode -> true
        else -> false
    }

    private fun sessionJson(record: EventRecord): JSONObject = JSONObject()
        .put("session_id", record.uuid)
        .put("datetime", AppLog.formatTime(record.startTime))
        .put("duration", maxOf(record.lastTime - record.startTime, 0L) / 1000)
        .put("app_version", record.appVersion)
        .put("version_code", record.versionCode)

    private fun send() {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val crash = prefs.getString(KEY_CRASH, null)
        val now = System.currentTimeMillis()
        val stored = try {
            store?.loadJsonArray(now)?.toBlocking()?.firstOrDefault(null)
        } catch (e: Exception) {
            null
        }
        if (launches.length() == 0 && terminates.length() == 0 && events.length() == 0 &&
            (stored == null || stored.length() == 0) && crash == null
        ) {
            lastSendTime = now
            return
        }
        val client = ServiceManager.getServiceOrNull(HttpClient::class.java) ?: return
        busy = true
        try {
            val body = JSONObject()
            body.put("magic_tag", "ss_app_log")
            body.put("header", commonInfo)
            serverTime?.let { body.put("time_sync", it) }
            if (launches.length() > 0) body.put("launch", launches)
            if (terminates.length() > 0) body.put("terminate", terminates)
            if (events.length() > 0) body.put("event", events)
            if (stored != null && stored.length() > 0) body.put("event_v3", stored)
            if (crash != null) body.put("crash", JSONArray().put(JSONObject(crash)))
            val response = client.postBytes(
                HostConfig.appEventUrl, body.toString().toByteArray(), mapOf("Content-Type" to "application/json")
            )
            if (response != null && "success" == JSONObject(response).optString("message")) {
                clear(launches)
                clear(terminates)
                clear(events)
                if (stored != null && stored.length() > 0) store?.deleteEvents(now)
                if (crash != null) prefs.edit().remove(KEY_CRASH).apply()
            }
        } catch (e: Exception) {
            Logger.warn("AppOldLog", "send log failed: $e")
        } finally {
            lastSendTime = now
            busy = false
        }
    }

    private fun clear(array: JSONArray) {
        while (array.length() > 0) array.remove(array.length() - 1)
    }

    companion object {
        private const val PREFS = "applog_stats"
        private const val KEY_CRASH = "pending_crash"
    }
}
