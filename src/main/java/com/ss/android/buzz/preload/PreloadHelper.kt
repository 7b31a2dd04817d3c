@file:JvmName("PreloadHelper")

package com.ss.android.buzz.preload

import com.ss.android.application.article.video.download.DownloadRequest
import com.ss.android.application.article.video.download.DownloadUrlCache
import com.ss.android.application.article.video.settings.VideoSettings
import com.ss.android.ttvideo.wrapper.VideoEnginePreloader
import com.toutiao.proxyserver.Preloader

/**
 * [DownloadRequest]的预加载操作
 */
fun DownloadRequest.preload() {
    // Only the first URL is used; null or empty urls do nothing. The URL is cached before either
    // preloader runs.
    urls?.firstOrNull()?.let { path ->
        DownloadUrlCache.put(path, key, wifiOnly)

        // With either flag on, the engine preloader is used, and it is not given wifiOnly or
        // background.
        if (VideoSettings.VideoFeatureFlags.isVideoUrlDataLoaderEnabled() || VideoSettings.VideoFeatureFlags.isVideoModelDataLoaderEnabled()) {
            VideoEnginePreloader.preload(key, videoId, path, priority)
        } else {
            Preloader.getInstance().preload(
                wifiOnly, background, priority, key, path
            )
        }
    }
}
