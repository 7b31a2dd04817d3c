/*
 * Turns a video ID into a Uri, either at once through resolveUri or through the suspending
 * shareVideo, which first downloads the video for sharing.
 */
package com.ss.android.application.article.video.control

import android.app.Activity
import android.net.Uri
import com.ss.android.application.social.view.ShareDialogController

interface UriResolver {

    fun resolveUri(videoId: String): Uri

    suspend fun shareVideo(activity: Activity, videoId: String, dialog : ShareDialogController?, downloadUrl: String, shareChannel: String): Uri
}
