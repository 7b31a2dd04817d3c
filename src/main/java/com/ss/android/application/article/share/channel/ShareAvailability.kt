/*
 * Combines a summary's own flag with the ShareCallback service from ServiceManager into static
 * checks on whether sharing can go ahead.
 */
package com.ss.android.application.article.share.channel

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.share.ShareCallback
import com.ss.android.share.IShareSummary

class ShareAvailability {

    companion object {
        @JvmStatic
        fun isShareEnabled(): Boolean {
            return ServiceManager.getService(ShareCallback::class.java).isCancelled()
        }

        @JvmStatic
        fun canShare(summary: IShareSummary): Boolean {
            val supported = summary.isChannelShareSupported()
            val ready = ServiceManager.getService(ShareCallback::class.java).isReady()
            // All three must hold. The service is fetched here and fetched again inside
            // isShareEnabled.
            return supported && ready && isShareEnabled()
        }
    }
}
