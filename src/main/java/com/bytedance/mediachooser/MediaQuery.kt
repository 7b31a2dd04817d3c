/*
 * Contract for listing images, videos and albums as MediaInfo lists, each either in full or one
 * page at a time by page number, plus formatting a Long time as text. The empty companion lets
 * extension members be attached to MediaQuery.
 */
package com.bytedance.mediachooser

import android.content.Context
import com.bytedance.mediachooser.album.MediaInfo

interface MediaQuery {

    fun queryImages(context: Context): List<MediaInfo>

    fun queryImagesPaged(context: Context, currentPage: Int): List<MediaInfo>

    fun queryVideos(context: Context): List<MediaInfo>

    fun queryVideosPaged(context: Context, currentPage: Int): List<MediaInfo>

    fun queryAlbums(context: Context): List<MediaInfo>

    fun queryAlbumsPaged(context: Context, currentPage: Int): List<MediaInfo>

    fun formatTime(time: Long): String

    companion object
}
