package com.bytedance.i18n.business.video.facade.service.provider

import com.bytedance.i18n.business.video.facade.player.VideoCenterAdapter
import com.ss.android.application.article.video.control.PlaybackController

class PlayerProviderImpl : PlayerProvider {
    /**
     * A fresh VideoCenterAdapter each time; nothing here is cached or shared.
     */
    override fun createPlayer(): PlaybackController {
        return VideoCenterAdapter()
    }
}
