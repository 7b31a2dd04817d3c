package com.ss.android.framework.retrofit.share

import android.app.Activity
import android.net.Uri
import com.ss.android.application.article.share.channel2.ShareDownloadUtil

class ShareDownloadDelegate : ShareDownloadProxy {
    override fun getDownloadKey(videoId: String): String {
        // Key derivation is left entirely to ShareDownloadUtil.
        return ShareDownloadUtil.getShareVideoDownloadKey(videoId)
    }

    override fun tryShareVideo(key: String, activity: Activity): Boolean {
        // Returns only whether the keyed video is already downloaded; the activity is passed
        // through.
        return ShareDownloadUtil.isVideoDownloaded(key, activity)
    }

    override fun getFileUri(key: String): Uri {
        return ShareDownloadUtil.getFileUribyKey(key)
    }
}
