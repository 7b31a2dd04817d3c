/*
 * Simpler UploadInfoProvider. Cookie lookup works the same as in DefaultUploadInfoProvider, error
 * codes are rendered as plain numbers, and both event reporters do nothing, so uploader events are
 * not forwarded to any logger.
 */
package com.ss.android.article.ugc.upload.ttuploader

import android.content.Context
import android.text.TextUtils
import com.ss.android.article.ugc.config.UgcAppInfo
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.bytedance.i18n.servicecache.ServiceManager

class FallbackUploadInfoProvider : UploadInfoProvider {
    override fun getCookie2(context: Context): String? {
        val url = UgcAppInfo.getBaseUrl(context)
        var cookie: String? = null
        if (!TextUtils.isEmpty(url)) {
            try {
                cookie = ServiceManager.getService(NetClientSettings::class.java).getCookieManager().getCookie(url)
            } catch (t: Throwable) {
            }
            // Empty cookies become null, as in DefaultUploadInfoProvider.
            return if (!TextUtils.isEmpty(cookie)) {
                cookie
            } else {
                null
            }
        }
        return null
    }

    /**
     * For example, 10408 gives "10408" and null gives "unknown".
     */
    override fun getErrorMessage(error: Long?): String = error?.toString() ?: "unknown"

    override fun reportVideoEvents() {
    }

    override fun reportImageEvents() {
    }
}
