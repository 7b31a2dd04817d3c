/*
 * Contract that turns one image uri into a download item, or null.
 */
package com.ss.android.application.social.fetcher

interface GifUrlFetcher {
    suspend fun getSingleGifUrl(uri: String): WaterMarkDownloadItem?
}
