package com.ss.android.application.article.ad.model.ad

import com.bytedance.vast.model.Icon

/**
 *  Represents several ad resources and their tracking urls.
 */
interface AdMaterial {
    /**
     * Called when the current ad index changes.
     */
    fun onIndexChanged(index: Int)

    /**
     * Gets a list of tracking urls according to [thirdParty] param.
     */
    fun getTrackingUrls(thirdParty: Boolean): List<String>

    /**
     * Gets the progress trackers at the given playback [progress].
     */
    fun getAdsAt(progress: Long): List<ProgressTracker>

    /**
     * Returns the icons.
     */
    fun getIcons(): List<Icon>?

    /**
     * Returns click tracking urls.
     */
    fun getClickUrls(): List<String>

    /**
     * Returns video closing urls.
     */
    fun getCloseUrls(): List<String>

    /**
     * Returns error tracking urls.
     */
    fun getErrorUrls(): List<String>

    /**
     * Returns ad impression urls.
     */
    fun getImpressionUrls(): List<String>

    /**
     * Returns third party tracking urls.
     */
    fun getThirdPartyUrls(): List<String>

    /**
     * Returns the video playing urls.
     */
    fun getVideoUrls(): List<String>

    /**
     * Returns all the video progress tracking urls.
     */
    fun getProgressUrls(): List<String>

    /**
     * Returns all the video play tracking urls.
     */
    fun getPlayUrls(): List<String>

    /**
     * Returns all the video played tracking urls.
     */
    fun getPlayedUrls(): Set<String>?

    /**
     * The ad's video failed with the VAST error [code] (402 a media file that did not load in
     * time, 405 one that could not be played): what [onIndexChanged] does with a code.
     */
    fun onVastError(code: Int) = onIndexChanged(code)

    /**
     * Left empty so extensions declared on AdMaterial.Companion can be called as AdMaterial.name()
     * without an instance.
     */
    companion object
}
