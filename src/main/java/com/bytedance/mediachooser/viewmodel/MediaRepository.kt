/*
 * Loads images, videos and album buckets for the media chooser by delegating to
 * MediaChooserHelper, AlbumHelper and BucketType. The suspend loaders move their work onto the
 * common dispatcher, while the bucket methods run on whatever thread calls them. fillBucketCounts
 * links the bucket and media queries: it takes the buckets from getBucketList and the media from
 * loadBucketMedia, sets each bucket's count and keeps only non-empty buckets. The class has no
 * fields, so calls share no state.
 */
package com.bytedance.mediachooser.viewmodel

import android.content.Context
import android.net.Uri
import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.mediachooser.MediaChooserType
import com.bytedance.mediachooser.album.AlbumHelper
import com.bytedance.mediachooser.album.BucketInfo
import com.bytedance.mediachooser.album.BucketType
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.bytedance.testchooser.MediaChooserHelper
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.model.BucketInfo2
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.network.threadpool.ThreadPools
import kotlinx.coroutines.withContext

class MediaRepository {

    suspend fun loadImageInfoByOptionFirstToShow(
        context: Context?,
        chooserOption: MediaChooserParams?
    ): List<BaseMediaInfo> =
        withContext(ThreadPools.getCommonDispatcher()) {
            // A null option or context returns an empty list without querying. The work runs on the common
            // dispatcher, not the caller's thread.
            if (chooserOption == null || context == null) {
                emptyList()
            } else {
                MediaChooserHelper.loadImages(context, chooserOption)
            }
        }

    suspend fun updateImageInfoWithMimeType(
        imageList: List<BaseMediaInfo>?,
        options: MediaChooserParams?
    ): List<BaseMediaInfo> =
        withContext(ThreadPools.getCommonDispatcher()) {
            // A null list is turned into an empty list, but options is passed through even when it
            // is null.
            MediaChooserHelper.updateImagesMimeType(imageList ?: emptyList(), options)
        }

    suspend fun loadVideoInfoByOption(
        context: Context?,
        chooserOption: MediaChooserParams?
    ): List<BaseMediaInfo> =
        withContext(ThreadPools.getCommonDispatcher()) {
            if (chooserOption == null || context == null) {
                emptyList()
            } else {
                MediaChooserHelper.loadVideos(context, chooserOption)
            }
        }

    // Chooser modes: 1 = images only, 2 = videos only, anything else = all media
    fun getBucketList(context: Context, mChooserConfig: ImageChooserConfig): MutableList<BucketInfo> {
        return when (mChooserConfig.mediaType) {
            1 -> AlbumHelper.queryImageBuckets(context, true)
            2 -> AlbumHelper.queryVideoBuckets(context, true)
            else -> AlbumHelper.getAllBuckets(context)
        }
    }

    fun loadBucketMedia(
        bucketId: Int,
        context: Context,
        mChooserConfig: ImageChooserConfig,
    ): List<MediaInfo> {
        // 4096, 4097 and 4098 are the "all media", "all videos" and "all images" buckets
        return when (bucketId) {
            // These fixed IDs take precedence over mediaType. Any other ID is treated as a single
            // album, and mediaType chooses which BucketType queries it. For example, bucketId 12
            // with mediaType 2 calls VIDEO_ALL.getBucketData(context, 12).
            4096 -> BucketType.MEDIA_ALL.getBucketData(context, bucketId)
            4097 -> BucketType.VIDEO_ALL.getBucketData(context, bucketId)
            4098 -> BucketType.IMAGE_ALL.getBucketData(context, bucketId)
            else -> {
                when (mChooserConfig.mediaType) {
                    1 -> BucketType.IMAGE_ALL.getBucketData(context, bucketId)
                    2 -> BucketType.VIDEO_ALL.getBucketData(context, bucketId)
                    else -> BucketType.MEDIA_ALL.getBucketData(context, bucketId)
                }
            }
        }
    }

    fun fillBucketCounts(mediaList: List<MediaInfo>, bucketList: MutableList<BucketInfo>): MutableList<BucketInfo> {
        // Maps each bucket ID to the number of media in it. For example, media in buckets 5, 5 and
        // 7 give {5: 2, 7: 1}.
        val map = HashMap<Int, Int>()
        if (mediaList.isNotEmpty()) {
            try {
                for (media in mediaList) {
                    if (!map.containsKey(media.bucketId)) {
                        map[media.bucketId] = 1
                    } else {
                        map[media.bucketId]?.let {
                            map[media.bucketId] = it + 1
                        }
                    }
                }
            } catch (e: Exception) {
                ThrowableReporter.reportThrowable(e)
            }
        }
        for (bucket in bucketList) {
            // Buckets with no entry in the map keep whatever count they already had, because they
            // are not reset to zero. The BucketInfo objects are changed in place, so the caller's
            // list sees the new counts too.
            map[bucket.id]?.let { bucket.count = it }
        }
        val result = mutableListOf<BucketInfo>()
        // Only buckets with a positive count are returned, in the same order as the input list.
        bucketList.forEach { if (it.count > 0) result.add(it) }
        return result
    }

    fun loadMediaItem(
        context: Context,
        uri: Uri,
        isImage: Boolean,
        chooserOption: MediaChooserParams?,
    ): BaseMediaInfo? {
        // The image path does not receive chooserOption; only the non-image loader is given it.
        return if (isImage) {
            MediaChooserHelper.loadImageFromUri(context, uri)
        } else {
            MediaChooserHelper.loadMediaFromUri(context, uri, chooserOption)
        }
    }


    fun resolveMediaTypes(context: Context,
                          media: List<BaseMediaInfo>,
                          type: MediaChooserType?,
                          sortDESC: Boolean?): List<BucketInfo2> {
        // A null sortDESC falls back to true.
        return MediaChooserHelper.buildAlbumList(context,media,type, sortDESC ?: true)
    }
}
