package com.ss.android.framework.retrofit.share

import android.app.Activity
import android.net.Uri
import com.ss.android.application.article.share.channel2.ShareVideoHelper

class ShareDownloadDelegate : ShareDownloadProxy {
    override fun getDownloadKey(videoId: String): String {
        // Key derivation is left entirely to ShareVideoHelper.
        return ShareVideoHelper.toMp4FileName(videoId)
    }

    override fun tryShareVideo(key: String, activity: Activity): Boolean {
        // Returns only whether the keyed video is already downloaded; the activity is passed
        // through.
        return ShareVideoHelper.isVideoDownloaded(key, activity)
    }

    override fun getFileUri(key: String): Uri {
        // A video not downloaded has no file: Uri.EMPTY, as the no-op delegate answers.
        return ShareVideoHelper.getDownloadedVideoUri(key) ?: Uri.EMPTY
    }
}
