/*
 * Implements ShareDownloadProxy without doing anything: every key is empty, tryShareVideo always
 * returns false, and getFileUri always gives Uri.EMPTY.
 */
package com.ss.android.framework.retrofit.share

import android.app.Activity
import android.net.Uri

class NoOpShareDownloadDelegate : ShareDownloadProxy {

    override fun getDownloadKey(videoId: String): String {
        return ""
    }

    override fun tryShareVideo(key: String, activity: Activity): Boolean {
        return false
    }

    override fun getFileUri(key: String): Uri {
        return Uri.EMPTY
    }
}
