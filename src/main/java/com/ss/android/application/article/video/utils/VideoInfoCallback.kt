/*
 * Receives the video URL list delivered by VideoHelper's callback overload on the main dispatcher;
 * the list may be empty.
 */
package com.ss.android.application.article.video.utils

import com.ss.android.application.article.video.bitrate.VideoUrlInfo

interface VideoInfoCallback {
    fun onResult(videoInfos: List<VideoUrlInfo>)
}
