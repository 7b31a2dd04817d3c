/*
 * Video manager that picks the play URL itself. On player state changes it prefers the quality
 * stored by the preloader for the article's video URL and otherwise falls back to the bit-rate
 * manager's choice.
 */
package com.ss.android.application.article.video.playback

import com.ss.android.application.article.video.ArticleVideoManager
import com.ss.android.application.article.video.bitrate.BitRateManager
import com.ss.android.application.article.video.bitrate.VideoQualityInfo
import com.ss.android.application.article.video.download.VideoPreloadManager
import tv.danmaku.ijk.media.player.IMediaPlayer

class VideoUrlProvider : ArticleVideoManager() {
    override fun onPlayerStateChange(player: IMediaPlayer?, what: Int) {
        // Without an article nothing happens, and a null selection or null URL leaves the current
        // URL unchanged.
        val article = article ?: return
        // 优先使用预加载记录里的清晰度，否则按码率选择
        val preloadSubmodelKey = VideoPreloadManager.getInstance().getRecord(article.videoUrl)?.source
            ?: BitRateManager.getInstance().selectQuality(article.mVideo.urlListProvider)
        preloadSubmodelKey?.url?.let { setUrl(it) }
    }

    override fun applyQuality(preloadSubmodelKey: VideoQualityInfo?) {
        // 还是走 onPlayerStateChange里面的逻辑
        preloadSubmodelKey?.url?.let { setUrl(it) }
    }

    override fun startPlayback(url: String?, key: String?, needAutoSeek: Boolean) {
        val article = this.article
        if (article != null && article.mVideo != null
            && article.mVideo.urlList != null
            && article.mVideo.urlList.size > 0
        ) {
            // On this path url, key and needAutoSeek are all ignored, and the article's own video
            // model drives playback.
            setVideoModel(this.article?.mVideo)
        } else {
            super.startPlayback(url, key, needAutoSeek)
        }
    }
}
