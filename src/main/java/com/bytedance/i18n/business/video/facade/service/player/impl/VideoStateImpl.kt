/*
 * Implements VideoQualitySettings with fixed state. The muted and looping flags read private
 * fields that nothing in this class writes, so both stay false. isPrepared is the only property a
 * caller can change. setCallback ignores its argument, and the URL and cover getters return
 * constant empty strings.
 */
package com.bytedance.i18n.business.video.facade.service.player.impl

import com.bytedance.i18n.business.video.facade.service.player.VideoQualitySettings
import com.bytedance.i18n.business.video.facade.service.player.VideoQualitySettingsData

class VideoStateImpl : VideoQualitySettings {
    /**
     * Read-only view of muted2, which keeps its initial false because no code in this class
     * assigns it.
     */
    override val isMuted: Boolean
        get() = muted2
    private var muted2: Boolean = false
    override val isLooping: Boolean
        get() = looping
    private var looping: Boolean = false
    override var isPrepared: Boolean = false

    override fun setCallback(callback: VideoQualitySettingsData) {
    }
    override fun getVideoUrl(): String {
        return ""
    }

    override fun getVideoCover(): String {
        return ""
    }

    /**
     * Returns the private title, which starts empty and is never reassigned here.
     */
    override fun getVideoTitle(): String {
        return title
    }

    private var title: String = ""

}
