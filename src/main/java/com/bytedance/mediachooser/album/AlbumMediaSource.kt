/*
 * Implements MediaQuery by forwarding each call unchanged to AlbumHelper, adding no caching,
 * threading or state of its own. The unpaged queries fetch everything of a kind, while the paged
 * variants pass the album id on as a bucket id. formatTime reuses AlbumHelper's duration
 * formatting.
 */
package com.bytedance.mediachooser.album

import android.content.Context
import com.bytedance.mediachooser.MediaQuery

/**
 * MediaQuery 的 Album 实现，委托给 AlbumHelper
 */
class AlbumMediaSource : MediaQuery {
    override fun queryImages(context: Context): List<MediaInfo> = AlbumHelper.getAllImages(context)
    override fun queryVideos(context: Context): List<MediaInfo> = AlbumHelper.getAllVideos(context)
    override fun queryAlbums(context: Context): List<MediaInfo> = AlbumHelper.getAllMedia(context)
    override fun queryImagesPaged(context: Context, albumId: Int): List<MediaInfo> =
        AlbumHelper.getMediaInBucket(context, albumId)
    override fun queryVideosPaged(context: Context, albumId: Int): List<MediaInfo> =
        AlbumHelper.getVideosInBucket(context, albumId)
    override fun queryAlbumsPaged(context: Context, albumId: Int): List<MediaInfo> =
        AlbumHelper.getImagesInBucket(context, albumId)
    override fun formatTime(timeMs: Long): String = AlbumHelper.formatDuration(timeMs)
}
