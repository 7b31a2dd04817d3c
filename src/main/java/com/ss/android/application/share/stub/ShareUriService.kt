/*
 * Contract for turning share inputs into a non-null Uri inside a coroutine. Failures surface as
 * ShareException, which is declared with @Throws so that Java callers see it.
 */
package com.ss.android.application.share.stub

import android.app.Activity
import android.net.Uri
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.share.ShareException

interface ShareUriService {
    @Throws(ShareException::class)
    suspend fun shareToUri(
        activity:  Activity?,
        channel: String?,
        eventParamHelper: EventParamHelper?,
        isShareVideo: Boolean,
        url: String?
    ): Uri
}
