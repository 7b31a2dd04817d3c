/*
 * Implements ShareImageUriService so that image URI creation always yields null. The activity,
 * video parameters and event helper are never read.
 */
package com.ss.android.application.share.stub

import android.app.Activity
import android.net.Uri
import com.ss.android.application.article.share.channel.VideoShareParams
import com.ss.android.framework.statistic.helper.EventParamHelper

class DefaultShareImageUriService: ShareImageUriService {
    override suspend fun createImageUri(
        activity: Activity?,
        videoShareParams: VideoShareParams?,
        eventParamHelper: EventParamHelper?
    ): Uri? {
        return null
    }
}
