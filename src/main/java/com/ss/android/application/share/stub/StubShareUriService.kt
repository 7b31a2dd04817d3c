/*
 * Implements ShareUriService so that every shareToUri call throws before any argument is read. The
 * exception is a plain Exception with a fixed message, so handlers that catch only ShareException
 * will not intercept it.
 */
package com.ss.android.application.share.stub

import android.app.Activity
import android.net.Uri
import com.ss.android.framework.statistic.helper.EventParamHelper

class StubShareUriService: ShareUriService {
    override suspend fun shareToUri(
        activity: Activity?,
        channel: String?,
        eventParamHelper: EventParamHelper?,
        isShareVideo: Boolean,
        url: String?
    ): Uri {
        throw Exception("please implementation this service")
    }
}
