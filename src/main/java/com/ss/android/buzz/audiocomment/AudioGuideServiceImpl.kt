/*
 * Reads once, when the object is constructed, whether the audio guide should show.
 */
package com.ss.android.buzz.audiocomment

import com.bytedance.i18n.business.guide.service.GuideMarker

class AudioGuideServiceImpl : GuideMarker {

    private val shouldShowGuide: Boolean = AudioGuidePrefs.shouldShowGuide()
}
