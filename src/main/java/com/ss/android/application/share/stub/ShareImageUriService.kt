/*
 * Contract for producing an image Uri from an optional activity, optional video share parameters
 * and an optional event helper. The call suspends and may return null.
 */
package com.ss.android.application.share.stub

import android.app.Activity
import android.net.Uri
import com.ss.android.application.article.share.channel.VideoShareParams
import com.ss.android.framework.statistic.helper.EventParamHelper

interface ShareImageUriService {
    suspend fun createImageUri(activity: Activity?,
                               videoShareParams: VideoShareParams?,
                               eventParamHelper: EventParamHelper?): Uri?
}
