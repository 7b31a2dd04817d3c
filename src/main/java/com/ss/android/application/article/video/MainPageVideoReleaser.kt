package com.ss.android.application.article.video

import com.bytedance.i18n.business.framework.legacy.service.release.MainPageReleaseService

/** When the main page is destroyed, the video that its feed played (the video center's current player) is released. */
class MainPageVideoReleaser : MainPageReleaseService {
    override fun release() {
        VideoCenter.getInstance().releaseCurrentPlayer()
    }
}
