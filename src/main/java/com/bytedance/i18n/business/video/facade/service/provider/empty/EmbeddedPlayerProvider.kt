/*
 * Returns a newly built EmbeddedVideoPlayer on every createPlayer call, so callers never share one
 * inert player instance.
 */
package com.bytedance.i18n.business.video.facade.service.provider.empty

import com.bytedance.i18n.business.video.facade.service.provider.PlayerProvider
import com.ss.android.application.article.video.control.PlaybackController

class EmbeddedPlayerProvider : PlayerProvider {
    override fun createPlayer(): PlaybackController {
        return EmbeddedVideoPlayer()
    }
}
