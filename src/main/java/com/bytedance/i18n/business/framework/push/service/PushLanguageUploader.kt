package com.bytedance.i18n.business.framework.push.service

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.jalnelin.sdk.MessageExtraDepend
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.api.ApiThread
import com.ss.android.utils.kit.Logger
import org.json.JSONObject

/**
 * Sends the new app language to the push server: the push client's device update (update_device_token on the push
 * host) is posted again with the app_language and app_region that the push SDK's requests carry, off the caller's
 * thread.
 */
class PushLanguageUploader : LanguageChangeService {
    override fun onAppLanguageChanged() {
        object : ApiThread() {
            override fun run() {
                upload()
            }
        }.start()
    }

    /** Posts the current language and region; true when the server answers success (a failure is only logged). */
    fun upload(): Boolean {
        return try {
            val body = JSONObject(MessageExtraDepend.extraCommonParams()).toString()
            val response = AbsNetworkClient.getInstance().post(HostConfig.updateDeviceTokenUrl, body)
            ApiThread.isApiSuccess(JSONObject(response))
        } catch (e: Exception) {
            Logger.debug(TAG, "language upload failed: $e")
            false
        }
    }

    private companion object {
        const val TAG = "PushLanguageUploader"
    }
}
