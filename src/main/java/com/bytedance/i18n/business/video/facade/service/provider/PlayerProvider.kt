/*
 * Contract with one method returning a PlaybackController from createPlayer.
 */
package com.bytedance.i18n.business.video.facade.service.provider

import com.ss.android.application.article.video.control.PlaybackController

interface PlayerProvider {
    fun createPlayer(): PlaybackController
}
