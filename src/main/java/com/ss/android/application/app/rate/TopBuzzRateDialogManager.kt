/*
 * Fetches an alert description from the server and, if one arrives, copies it into an AlertSpec
 * and passes it to the app's alert manager for the given activity. tryShowGpStarDialog launches on
 * the fast main dispatcher, suspends on fetchAlertDetail, which runs the request on the API
 * dispatcher, and then calls buildAlertModel. Nothing is shown when the fetch yields null, when
 * the response lacks alertInfo, or when the activity's video is full screen.
 */
package com.ss.android.application.app.rate

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.ss.android.application.app.alert.AlertSpec
import com.ss.android.application.app.alert.rate.AlertContainer
import com.ss.android.application.app.alert.rate.AlertInfo
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.videoresolve.VideoControllerResolver
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.utils.ConfigProvider
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ParamBuilder
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

object TopBuzzRateDialogManager {

    /**
     * Read once when the object is initialized; every request URL is built from its apiHost and
     * timeout.
     */
    private val service = ServiceManager.getService(ConfigProvider::class.java).getConfig()

    /**
     * Returns null for null info, and the caller then shows nothing.
     */
    private fun buildAlertModel(info: AlertInfo?, actionSource: String?): AlertSpec? {
        info ?: return null
        return AlertSpec().apply {
            id = info.id
            title = info.title
            message = info.message
            cancelId = info.cancelId
            cancelAction = info.cancelAction
            cancelTitle = info.cancelTitle
            leftBtId = info.leftBtId
            leftBtAction = info.leftBtAction
            leftBtText = info.leftBtText
            rightBtId = info.rightBtId
            rightBtAction = info.rightBtAction
            rightBtText = info.rightBtText
            customStyle = info.customStyle
            // A null extra leaves type null. A missing key gives an empty string through
            // optString, and malformed JSON is logged and also gives an empty string. For example,
            // an extra of {"type":"rate"} gives "rate".
            type = info.extra?.let {
                try {
                    JSONObject(it).optString("type")
                } catch (e: Exception) {
                    ErrorReporter.logError(e)
                    ""
                }
            }
            this.actionSource = actionSource
        }
    }

    /**
     * A 403 status or an unsuccessful response throws inside the try. The catch maps those and any
     * network or parse error to null, so callers see only the data or null.
     */
    suspend fun fetchAlertDetail(): AlertContainer? {
        return CoroutineScope(ThreadPools.apiDispatcher).async {
            val paramBuilder = ParamBuilder("${service.apiHost}/api/${service.timeout}/service/alert_detail")
            try {
                val urlString = paramBuilder.toString()
                val body = JSONObject().toString()

                val response = ServiceManager.getService(HttpClient::class.java)
                    .getWithQuery(urlString, body)

                val resp: BaseResp<AlertContainer?> =
                    GsonProvider.getGson().fromJson(
                        response,
                        object : TypeToken<BaseResp<AlertContainer?>>() {}.type
                    )
                // Checked before isSuccess, so a 403 becomes ForbiddenException rather than
                // ServerRespException.
                if (resp.permissionStatus == 403) {
                    throw ForbiddenException(resp.permissionStatus)
                }
                if (!resp.isSuccess) {
                    throw ServerRespException(
                        resp.errorCode,
                        resp = JsonParser().parse(response)
                    )
                }
                return@async resp.data
            } catch (e: Exception) {
                return@async null
            }
        }.await()
    }

    /**
     * Returns at once. extra may be null, which leaves actionSource null.
     */
    fun tryShowGpStarDialog(
        activity: AbsActivity,
        extra: JSONObject?
    ) {
        CoroutineScope(ThreadPools.fastMainDispatcher).launch {
            val model = fetchAlertDetail() ?: return@launch
            // Checked after the network call, so a fetched alert is dropped if the video went full
            // screen in the meantime.
            val fullScreenController = VideoControllerResolver.resolveController(activity)
            if (fullScreenController != null && fullScreenController.isFullScreen()) {
                return@launch
            }
            val alert = buildAlertModel(
                model.alertInfo,
                extra?.optString("action_source")
            ) ?: return@launch
            AppData.inst().alertManager.onAlertShow(alert, activity)
        }
    }
}
