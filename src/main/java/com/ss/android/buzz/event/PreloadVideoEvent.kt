package com.ss.android.buzz.event

/**
 * Asks the main page to preload the video of the article that videoData describes.
 */
class PreloadVideoEvent(val videoData: VideoData) {
    class VideoData(val json: String?, val groupId: Long, val itemId: Long, val aggrType: Int)
}
