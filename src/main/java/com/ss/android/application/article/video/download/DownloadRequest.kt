/*
 * Holds the settings of one video download as a mutable builder. Each setter stores its value and
 * returns the same instance, so calls can chain, and the getters read the values back. Fields stay
 * null, false or 0 until set. DownloadUrlCache.newRequest hands out a fresh, blank instance.
 */
package com.ss.android.application.article.video.download

class DownloadRequest {
    private var videoId: String? = null
    private var urls: Array<out String>? = null
    private var wifiOnly = false
    private var background = false
    private var priority = 0
    private var key: String? = null

    fun isWifiOnly(): Boolean {
        return wifiOnly
    }

    fun isBackground(): Boolean {
        return background
    }

    fun getPriority(): Int {
        return priority
    }

    fun getKey(): String? {
        return key
    }

    fun getVideoId(): String? {
        return videoId
    }

    fun getUrls(): Array<out String>? {
        return urls
    }

    fun setWifiOnly(wifiOnly: Boolean): DownloadRequest {
        this.wifiOnly = wifiOnly
        return this
    }

    fun setBackground(background: Boolean): DownloadRequest {
        this.background = background
        return this
    }

    fun setPriority(priority: Int): DownloadRequest {
        this.priority = priority
        return this
    }

    fun setVideoId(vId: String): DownloadRequest {
        this.videoId = vId
        return this
    }

    fun setKey(key: String): DownloadRequest {
        this.key = key
        return this
    }

    /**
     * Calling setUrls() with no arguments stores an empty array, so getUrls then returns an empty
     * array rather than null.
     */
    fun setUrls(vararg urls: String): DownloadRequest {
        this.urls = urls
        return this
    }

}
