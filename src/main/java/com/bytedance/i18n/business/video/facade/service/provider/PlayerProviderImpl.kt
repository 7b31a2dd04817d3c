package com.bytedance.i18n.business.video.facade.service.provider

import com.ss.android.application.article.video.VideoCenter
import com.ss.android.application.article.video.control.PlaybackController

class PlayerProviderImpl : PlayerProvider {
    /**
     * The process's one VideoCenter, which is the PlaybackController itself (it picks and caches
     * the player for each display mode).
     */
    override fun createPlayer(): PlaybackController {
        return VideoCenter.getInstance()
    }
}
