/*
 * Gives the uploader three things: a name for each error code, the cookie stored for the app's
 * base URL, and a way to forward its image and video events to the app logger. Error names come
 * from a table of three codes, with a prefixed fallback for all others. Cookies are read through
 * the cookie manager of the NetClientSettings service. Event reporting takes the arrays returned
 * by UploadEventManager and sends each entry as its own log event.
 */
package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context
import android.text.TextUtils
import com.ss.android.article.ugc.config.UgcAppInfo
import com.ss.android.article.ugc.depend.UgcDependencies
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.ttuploader.UploadEventManager
import org.json.JSONArray
import org.json.JSONException

class DefaultUploadInfoProvider : UploadInfoProvider {
    companion object {
        private const val ERROR_AUTH_ERROR = 10408L

        private const val ERROR_INVALID_FILE = -39996L

        private const val ERROR_TIMEOUT = -110L
    }

    /**
     * Null maps to uploader_unknown_error. Codes outside the three constants get the number
     * appended, so 500 gives uploader_500 and -1 gives uploader_-1.
     */
    override fun getErrorMessage(error: Long?): String = when {
        error == null -> "uploader_unknown_error"
        error == ERROR_AUTH_ERROR -> "uploader_auth_error"
        error == ERROR_INVALID_FILE -> "invalid_file"
        error == ERROR_TIMEOUT -> "uploader_timeout"
        else -> "uploader_$error"
    }

    override fun getCookie2(context: Context): String? {
        val url = UgcAppInfo.getBaseUrl(context)
        var cookie: String? = null
        // Without a base URL there is nothing to look up, so the method returns null straight
        // away.
        if (!TextUtils.isEmpty(url)) {
            try {
                // Any Throwable from the service lookup or the cookie manager is caught and
                // ignored, which leaves cookie null.
                cookie = ServiceManager.getService(NetClientSettings::class.java).getCookieManager().getCookie(url)
            } catch (t: Throwable) {
            }
            // An empty cookie is turned into null, so callers get either null or a non-empty
            // string.
            return if (!TextUtils.isEmpty(cookie)) {
                cookie
            } else {
                null
            }
        }
        return null
    }

    override fun reportImageEvents() {
        val service = UgcDependencies.get().getLogger()
        // If no array comes back, nothing is sent.
        val evts: JSONArray = UploadEventManager.instance.popAllImageEvents() ?: return
        val evtsLength = evts.length()

        for (i in 0 until evtsLength) {
            try {
                service.sendEvent("image_upload", evts.getJSONObject(i))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun reportVideoEvents() {
        val service = UgcDependencies.get().getLogger()
        // Same flow as reportImageEvents, but it uses popAllEvents and the event name
        // video_upload.
        val evts: JSONArray = UploadEventManager.instance.popAllEvents() ?: return
        val evtsLength = evts.length()

        for (i in 0 until evtsLength) {
            try {
                service.sendEvent("video_upload", evts.getJSONObject(i))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
