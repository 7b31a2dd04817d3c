/*
 * Starts a video preload for a DownloadRequest using only its first URL: the URL goes into
 * DownloadUrlCache with the request key and Wi-Fi flag, then to VideoEnginePreloader when either
 * data-loader setting is on, or to the proxy Preloader otherwise. A request with no URLs does
 * nothing.
 */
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
    getUrls()?.firstOrNull()?.let { path ->
        DownloadUrlCache.put(path, getKey(), isWifiOnly())

        if (VideoSettings.isVideoUrlDataLoaderEnabled || VideoSettings.isVideoModelDataLoaderEnabled) {
            VideoEnginePreloader.preload(getKey(), getVideoId(), path, getPriority())
        } else {
            Preloader.getInstance().preload(
                isWifiOnly(), isBackground(), getPriority(), getKey(), path
            )
        }
    }
}
