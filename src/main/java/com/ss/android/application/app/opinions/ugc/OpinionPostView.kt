package com.ss.android.application.app.opinions.ugc

import com.bytedance.mediachooser.album.MediaInfo

/**
 * The post editor as its media list sees it: a tap on a chosen image or video opens its preview,
 * and its delete button takes it out of the post.
 */
interface OpinionPostView {
    fun onMediaClick(mediaInfo: MediaInfo, isVideo: Boolean)

    fun onMediaRemove(mediaInfo: MediaInfo)
}
