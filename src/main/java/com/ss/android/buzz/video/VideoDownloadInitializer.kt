/*
 * When started as an installable, assigns the video download manager singleton to the shared video
 * config holder.
 */
package com.ss.android.buzz.video

import com.bytedance.i18n.business.framework.init.service.Installable
import com.ss.android.application.videoconfig.VideoConfigHolder
import com.ss.android.buzz.videodowload.VideoDownloadManager

class VideoDownloadInitializer : Installable {
    override fun start() {
        VideoConfigHolder.config = VideoDownloadManager
    }
}
