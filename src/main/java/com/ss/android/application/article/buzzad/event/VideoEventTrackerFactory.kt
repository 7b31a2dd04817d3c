/*
 * Supplies the video ad trackers. The primary controller is the base tracker and the secondary one
 * is the VAST tracker, and both are built from the same progress info and ad.
 */
package com.ss.android.application.article.buzzad.event

import com.ss.android.application.article.ad.model.AdTimeWindow
import com.ss.android.application.article.ad.model.ad.AdSource
import com.ss.android.application.article.video.VideoControlListener
import com.ss.android.application.article.video.VideoControllerFactory

class VideoEventTrackerFactory : VideoControllerFactory {
    override fun createPrimaryController(videoProgressInfo: AdTimeWindow, ad: AdSource): VideoControlListener {
        return VideoAdEventTracker(videoProgressInfo, ad)
    }

    /**
     * Each call returns a fresh tracker with its own once-only flags.
     */
    override fun createSecondaryController(videoProgressInfo: AdTimeWindow, ad: AdSource): VideoControlListener {
        return VastVideoEventTracker(videoProgressInfo, ad)
    }
}
