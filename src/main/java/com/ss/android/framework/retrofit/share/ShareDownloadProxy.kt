/*
 * Abstracts sharing of downloaded videos: the key from getDownloadKey is passed to tryShareVideo
 * and getFileUri.
 */
package com.ss.android.framework.retrofit.share

import android.app.Activity
import android.net.Uri

interface ShareDownloadProxy {

    fun getDownloadKey(videoId: String): String

    fun tryShareVideo(key: String, activity: Activity): Boolean

    fun getFileUri(key: String): Uri

    companion object

}
