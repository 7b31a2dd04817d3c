/*
 * Reports the results of image requests to the monitoring APIs, and only for requests whose data
 * came from the network. Both entry points return early when the device has no network. A
 * successful request also reports any failed attempts it recorded. Every entry is reported with
 * one shared extras JSON object. fillClientInfo overwrites that object with the client type,
 * network quality, download speed and cookies just before the monitor calls for the entry, so each
 * call carries the latest entry's values. Instances come from a singleton that is created the
 * first time it is requested.
 */
package com.ss.android.framework.image.statictics

import android.content.Context
import android.webkit.CookieManager
import com.bytedance.article.common.monitor.ImageRequestMonitor
import com.bytedance.framwork.core.monitor.MonitorUtils
import com.bytedance.frameworks.baselib.network.connectionclass.ConnectionClassManager
import com.ss.android.framework.image.service.ImageServices
import com.ss.android.framework.imageloader.base.BaseImageLoader
import com.ss.android.framework.imageloader.base.statistics.ClientType
import com.ss.android.framework.imageloader.base.statistics.DataFailInfo
import com.ss.android.framework.imageloader.base.statistics.DataSuccessInfo
import com.ss.android.framework.imageloader.base.statistics.LoadFrom
import com.ss.android.framework.imageloader.base.statistics.RequestFailInfo
import com.ss.android.framework.imageloader.base.statistics.RequestMonitor
import com.ss.android.framework.imageloader.base.statistics.RequestSuccessInfo
import com.ss.android.network.utils.NetworkUtils
import org.json.JSONObject

/**
 * The constructor is private, so the only instance is the one getInstance builds. That instance
 * keeps the first context passed to getInstance for as long as it lives.
 */
class ImageMonitorReporter private constructor(private val context: Context) : RequestMonitor {
    private val extras: JSONObject

    init {
        extras = JSONObject()
        // Every report carries this fixed image flag alongside the per-entry keys that
        // fillClientInfo adds.
        extras.put("image", 1)
    }

    override fun onFailure(failInfo: RequestFailInfo) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return
        }
        reportFailures(failInfo.failInfos)
    }

    override fun onSuccess(successInfo: RequestSuccessInfo) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return
        }
        reportSuccesses(successInfo.successInfos)
        // Failed attempts recorded on a successful request are reported as failures, after the
        // successes.
        reportFailures(successInfo.failInfos)
    }

    private fun reportFailures(list: List<DataFailInfo?>) {
        // Each null entry is reported to the error monitor, with the URLs of the whole list, and
        // then dropped. A non-null entry is kept only when it was loaded from the network, so
        // cache loads never reach the monitors.
        val newList = list.filter {info-> when(info) {
            null -> {
                BaseImageLoader.errorMonitor?.reportError(
                    java.lang.Exception(
                        "DataFailInfo is Null in list: ${list.joinToString(",") { it?.url ?: "null" }}"
                    )
                )
                false
            }
            else -> info.loadFrom == LoadFrom.NETWORK
        } }
        for (`val` in newList) {
            if (`val` == null) {
                return
            }
            // This must run before the monitor calls below, because they read extras that it has
            // just updated for this entry's URL and client type.
            fillClientInfo(`val`!!.url, `val`!!.clientType)
            // fallback error code when no throwable is attached
            var errorCode = 18
            val task = `val`!!.throwable
            if (task != null) {
                // When a throwable is present, the monitor maps it to a code using the context.
                // Without a throwable the code stays at the fallback value.
                errorCode = ImageServices.monitor.getErrorCode(context, task)
            }
            MonitorUtils.monitorApiError(
                `val`!!.duration,
                System.currentTimeMillis(),
                `val`!!.url,
                "",
                null,
                errorCode,
                extras
            )

            // The second lookup uses a different overload and replaces errorCode. As a result,
            // monitorApiCall and reportImageRequest can receive a different code from
            // monitorApiError. When there is no throwable, all three receive the same fallback
            // code.
            val exception = `val`!!.throwable
            if (exception != null) {
                errorCode = ImageServices.monitor.getErrorCode(exception, null)
            }
            MonitorUtils.monitorApiCall(
                `val`!!.duration,
                System.currentTimeMillis(),
                `val`!!.url,
                "",
                null,
                errorCode,
                extras
            )
            // The entry is also sent to the request monitor with its own duration and the code
            // from the second lookup.
            ImageRequestMonitor.getInstance().reportImageRequest(`val`!!.url, errorCode, null, `val`!!.duration, null)
        }
    }

    private fun reportSuccesses(list: List<DataSuccessInfo?>) {
        val newList = list.filter {info-> when(info) {
            null -> {
                BaseImageLoader.errorMonitor?.reportError(
                    Exception(
                        "DataSuccessInfo is Null in list: ${list.joinToString(",") { info -> info?.url ?: "null" }}"
                    )
                )
                false
            }
            else -> info.loadFrom == LoadFrom.NETWORK
        } }
        for (`val` in newList) {
            if (`val` == null) {
                return
            }
            fillClientInfo(`val`!!.url, `val`!!.clientType)

            // A success is always reported with status 200, the entry's own duration and the
            // current time.
            MonitorUtils.monitorApiCall(
                `val`!!.duration,
                System.currentTimeMillis(),
                `val`!!.url,
                "",
                null,
                200,
                extras
            )
            ImageRequestMonitor.getInstance()
                .reportImageRequest(`val`!!.url, 200, null, `val`!!.duration, null)
        }
    }

    /**
     * Any throw while reading the connection class, the speed or the cookies is swallowed. The
     * keys set before the throw keep their new values, and the keys after it keep the previous
     * entry's values.
     */
    private fun fillClientInfo(url: String, clientType: ClientType?) {
        try {
            // A null client type is stored as an empty string.
            val clientTypeString = clientType?.value ?: ""
            extras.put("netClientType", clientTypeString)
            extras.put(
                "networkQuality",
                ConnectionClassManager.getInstance().c().toString()
            )
            extras.put(
                "downloadSpeed",
                ConnectionClassManager.getInstance().d().toInt()
            )
            // This reads the cookies for this exact URL from the WebView cookie manager. If the
            // result is null, JSONObject.put removes the key.
            extras.put("cookie_list", CookieManager.getInstance().getCookie(url))
        } catch (ignored: Throwable) {
        }

    }

    companion object {
        private var instance: ImageMonitorReporter? = null

        @JvmStatic
        fun getInstance(context: Context): ImageMonitorReporter {
            // The first check avoids locking once the instance exists. The second check, inside
            // the lock, stops concurrent first callers from each building an instance.
            if (instance == null) {
                synchronized(ImageMonitorReporter::class.java) {
                    if (instance == null) {
                        instance = ImageMonitorReporter(context)
                    }
                }
            }
            return instance!!
        }
    }

}
