/*
 * Reads the device's photos and videos from the MediaStore into media info objects, attaches a
 * thumbnail path to each, filters them by chooser params and groups them into album buckets.
 * loadImages and loadVideos first start loadThumbMap as a background async job, then run the main
 * query on the caller's coroutine and turn rows into objects through readImageInfo or
 * readVideoInfo. Only after that do they await the thumbnail map and pass the merged lazy sequence
 * to filterMedia. updateImagesMimeType then re-checks image files concurrently through
 * checkFileValidWithMimeType, and buildAlbumList groups a loaded list into buckets.
 */
package com.bytedance.testchooser

import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.webkit.MimeTypeMap
import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.mediachooser.MediaChooserType
import com.bytedance.testchooser.model.BaseMediaInfo
import com.bytedance.testchooser.model.BucketInfo2
import com.bytedance.testchooser.model.ImageInfo2
import com.bytedance.testchooser.model.VideoMediaInfo
import com.bytedance.testchooser.utils.getPathFromUri
import com.bytedance.testchooser.utils.toSequence
import com.ss.android.article.mynews.br.R
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.ImageUtils
import com.ss.android.utils.extractImageMimeType
import com.ss.android.utils.file.isValidFile
import com.ss.android.utils.kit.Logger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * Holds only fixed query shapes (URIs, projections, sort orders), so every method works from its
 * arguments plus fresh MediaStore queries.
 */
object MediaChooserHelper : ChooserTag {
    private val TAG = MediaChooserHelper::class.java.simpleName

    private val imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private val imageThumbUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI
    private val videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    private val videoThumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI

    /**
     * Newest first, so the first row of a query, and with it the first item of each bucket in
     * buildAlbumList, is the most recently taken item.
     */
    private var imageSortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC"
    private var videoSortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC"
    private val imageSortLimit = "$imageSortOrder LIMIT 1"
    private val videoSortLimit = "$videoSortOrder LIMIT 1"

    /**
     * Every column that readImageInfo reads must be in this list; a missing one gives index -1,
     * the read throws, and that row is dropped.
     */
    private val imageProjection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.ImageColumns.DATE_TAKEN,
        MediaStore.Images.ImageColumns.BUCKET_ID,
        MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.MIME_TYPE
    )
    /**
     * IMAGE_ID links a thumbnail row to the _ID of its image, which is the key of the map built in
     * loadThumbMap.
     */
    private val imageThumbProjection = arrayOf(
        MediaStore.Images.Thumbnails._ID,
        MediaStore.Images.Thumbnails.DATA,
        MediaStore.Images.Thumbnails.IMAGE_ID
    )

    /**
     * readVideoInfo reads every one of these columns, so removing one makes every row fail and be
     * skipped.
     */
    private val videoProjection = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.MIME_TYPE,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.SIZE,
        MediaStore.Video.Media.RESOLUTION,
        MediaStore.Video.Media.BUCKET_ID,
        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Video.Media.DATE_TAKEN
    )
    /**
     * VIDEO_ID plays the same role as IMAGE_ID for videos in loadThumbMap.
     */
    private val videoThumbProjection = arrayOf(
        MediaStore.Video.Thumbnails._ID,
        MediaStore.Video.Thumbnails.DATA,
        MediaStore.Video.Thumbnails.VIDEO_ID
    )

    /**
     * Builds one bucket per distinct bucketId, in the order in which buckets first appear in
     * mediaList. Each bucket takes its name, preview path and media type from its first item, and
     * its count from the group size. Example: items in buckets A, B, A give [A(2), B(1)]; with
     * withAll and PICTURE the result is [all(3), A(2), B(1)].
     */
    fun buildAlbumList(
        context: Context,
        mediaList: List<BaseMediaInfo>,
        type: MediaChooserType?,
        withAll: Boolean
    ): List<BucketInfo2> {
        // Returns early because both branches below index element 0, which would throw on an empty
        // list.
        if (mediaList.isEmpty()) return emptyList()

        return mediaList
            .groupBy { it.bucketId }
            .map {
                BucketInfo2(
                    bucketId = it.value[0].bucketId,
                    bucketName = it.value[0].bucketName,
                    isChecked = false,
                    mediaCount = it.value.size,
                    previewPath = it.value[0].filePath,
                    mediaType = it.value[0].mediaType
                )
            }
            .toMutableList()
            .apply {
                // The synthetic "all" bucket is prepended and checked, so the first entry is the
                // selected one in both branches.
                if (withAll) {
                    val all = when (type) {
                        MediaChooserType.PICTURE -> {
                            // The request code doubles as the bucketId of the "all" entry, keeping
                            // it apart from real bucket ids only as far as those values differ.
                            val requestCode: Int = ChooserConfig.cameraRequestCode
                            BucketInfo2(
                                bucketId = requestCode,
                                bucketName = context.getString(R.string.album_bucket_title_image),
                                isChecked = true,
                                mediaCount = mediaList.size,
                                previewPath = this[0].previewPath,
                                mediaType = type
                            )
                        }
                        MediaChooserType.VIDEO -> {
                            val requestCode: Int = ChooserConfig.videoRequestCode
                            BucketInfo2(
                                bucketId = requestCode,
                                bucketName = context.getString(R.string.album_bucket_title_video),
                                isChecked = true,
                                mediaCount = mediaList.size,
                                previewPath = this[0].previewPath,
                                mediaType = type
                            )
                        }
                        else -> {
                            BucketInfo2()
                        }
                    }
                    add(0, all)
                } else {
                    // Without an "all" entry the first real bucket becomes the checked one; copy
                    // is used because BucketInfo2 is replaced, not mutated.
                    this[0] = this[0].copy(isChecked = true)
                }
            }
    }

    /**
     * Returns images that pass filterMedia, each carrying its thumbnail path or null; any failure
     * to query gives an empty list rather than an exception.
     */
    suspend fun loadImages(context: Context, params: MediaChooserParams?): List<BaseMediaInfo> {
        // Started before the main query so both queries can run at the same time; it is awaited
        // only after all image rows are read.
        val thumbMapJob = loadThumbMap(context, true)
        val currentTime = System.currentTimeMillis()
        var images: Cursor? = null
        try {
            images = context.contentResolver.query(imageUri, imageProjection, null, null, imageSortOrder)
        } catch (e: SecurityException) {
            // A SecurityException goes to the error reporter while other failures are only logged;
            // in both cases images stays null and the method returns an empty list.
            ErrorReporter.logError(e)
        } catch (e: Exception) {
            UgcDependencies.get().getLogger().aLogD(
                ChooserConfig.logTag,
                "first - pic cursor query exception: $e"
            )
            Logger.d(TAG, "-----ImageSelection----$e")
        }
        UgcDependencies.get().getLogger().aLogD(
            ChooserConfig.logTag,
            "first - cursor query image costs: ${System.currentTimeMillis() - currentTime}"
        )

        if (images == null) {
            return emptyList()
        }

        val startTime = System.currentTimeMillis()
        // Rows that readImageInfo cannot read become null and are dropped, so one bad row does not
        // fail the whole load.
        val imagesInfos = images
            .toSequence()
            .mapNotNull { readImageInfo(it) }
            .toList()
        val map = thumbMapJob.await()
        // The map and copy are lazy, so they run inside filterMedia's toList and count toward its
        // timing log.
        val result: List<BaseMediaInfo> = filterMedia(imagesInfos.asSequence().map {
            it.copy(thumbImagePath = map[it.id])
        }, params)
        UgcDependencies.get().getLogger().aLogD(
            ChooserConfig.logTag,
            "first - cursor to filtered imageInfo costs: ${System.currentTimeMillis() - startTime}"
        )
        return result
    }

    /**
     *  check invalid image file in new thread and return valid media list according to params
     */
    suspend fun updateImagesMimeType(
        list: List<BaseMediaInfo>,
        params: MediaChooserParams?
    ) =
        list.asSequence()
            .map { it as ImageInfo2 }
            .filter { !it.isCheckedFromFile }
            .map {
                startImageValidCheck(it)
            }
            .toList()
            .mapNotNull {
                // A null result means the file is missing or invalid or its type is not an image,
                // and mapNotNull removes that item.
                it.await()
            }
            .asSequence()
            .let { filterMedia(it, params) }

    /**
     * Reads all rows of the cursor eagerly; rows that readVideoInfo rejects are skipped.
     */
    private fun readVideos(
        cursor: Cursor
    ): List<BaseMediaInfo> {
        val startTime = System.currentTimeMillis()
        return cursor.toSequence().mapNotNull {
            readVideoInfo(it)
        }.toList().apply {
            UgcDependencies.get().getLogger().aLogD(
                ChooserConfig.logTag,
                "cursor to video costs: ${System.currentTimeMillis() - startTime}"
            )
        }
    }

    /**
     * Works like loadImages for videos, with the same concurrency between the thumbnail query and
     * the main query and the same empty list on query failure.
     */
    suspend fun loadVideos(
        context: Context,
        params: MediaChooserParams?
    ): List<BaseMediaInfo> {
        val currentTime = System.currentTimeMillis()
        // Measures only the start of the async job; the thumbnail query itself runs in the
        // background.
        val thumbMapJob = loadThumbMap(context, false)
        UgcDependencies.get().getLogger().aLogD(
            ChooserConfig.logTag,
            "get thumb costs: ${System.currentTimeMillis() - currentTime}"
        )
        var videos: Cursor? = null
        try {
            videos = context.contentResolver.query(videoUri, videoProjection, null, null, videoSortOrder)
        } catch (e: SecurityException) {
            ErrorReporter.logError(e)
        } catch (e: Exception) {
            UgcDependencies.get().getLogger().aLogD(
                ChooserConfig.logTag,
                "video cursor query exception: $e"
            )
        }
        if (videos == null) return emptyList()
        val startTime = System.currentTimeMillis()
        val videosInfo = readVideos(videos)
        val map = thumbMapJob.await()
        val result = filterMedia(videosInfo.asSequence().map {
            when (it) {
                is ImageInfo2 -> {
                    it.copy(thumbImagePath = map[it.id])
                }
                is VideoMediaInfo -> {
                    it.copy(thumbImagePath = map[it.id])
                }
                else -> {
                    it
                }
            }
        }, params)
        UgcDependencies.get().getLogger().aLogD(
            ChooserConfig.logTag,
            "cursor to filtered imageInfo costs: ${System.currentTimeMillis() - startTime}"
        )
        return result
    }

    /**
     * Applies params in a fixed order: the camera-cache exclusion, then params.filter, then
     * params.transform, so the transform only sees items that passed both filters. With null
     * params the sequence is returned unchanged. Nothing runs until toList, so lazy work from
     * callers also happens here.
     */
    fun filterMedia(
        mediaSequence: Sequence<BaseMediaInfo>,
        params: MediaChooserParams?
    ): List<BaseMediaInfo> {
        var seq = mediaSequence
        val startTime = System.currentTimeMillis()
        if (params == null) {
            return seq.toList()
        } else {
            if (!params.allowCamera) {
                // With allowCamera off, any item whose path contains "/cache/" is removed, e.g.
                // "/data/app/cache/x.jpg" is dropped.
                seq = seq.filter { !it.filePath.contains("/cache/") }
            }
            params.filter?.let {
                seq = seq.filter(it)
            }
            params.transform?.let {
                seq = seq.map(it)
            }.run {
                val result = seq.toList()
                UgcDependencies.get().getLogger().aLogD(
                    ChooserConfig.logTag,
                    "get filtered mediaInfo costs: ${System.currentTimeMillis() - startTime}"
                )
                return result
            }
        }
    }

    /**
     * Runs on ThreadPools.commonDispatcher in a new scope that no caller cancels. It maps a media
     * id (IMAGE_ID or VIDEO_ID) to its thumbnail file path. When an id has several thumbnail rows,
     * toMap keeps the last one. Any exception yields an empty map, so the media simply get no
     * thumbnail path.
     */
    private fun loadThumbMap(context: Context, isImg: Boolean): Deferred<Map<Int, String>> {
        return CoroutineScope(ThreadPools.commonDispatcher).async {
            return@async try {
                var currentTime = System.currentTimeMillis()
                val cursor = if (isImg) {
                    context.contentResolver.query(
                        imageThumbUri,
                        imageThumbProjection,
                        null, null, null
                    )
                } else {
                    context.contentResolver.query(
                        videoThumbUri,
                        videoThumbProjection,
                        null, null, null
                    )
                }
                // a null cursor fails in toSequence below and ends in the empty map of the catch
                if (cursor == null) {
                    emptyMap<Int, String>()
                }
                currentTime = System.currentTimeMillis() - currentTime
                UgcDependencies.get().getLogger().aLogD(
                    ChooserConfig.logTag,
                    "cursor query thumb costs: $currentTime"
                )
                currentTime = System.currentTimeMillis()
                // The cursor is iterated but not closed here.
                val thumbMap = cursor!!.toSequence().map {
                    val imageId = it.getInt(it.getColumnIndex(if (isImg) MediaStore.Images.Thumbnails.IMAGE_ID else MediaStore.Video.Thumbnails.VIDEO_ID))
                    val imagePath =
                        it.getString(it.getColumnIndex(MediaStore.Images.Thumbnails.DATA))
                    imageId to imagePath
                }.toMap()
                currentTime = System.currentTimeMillis() - currentTime
                UgcDependencies.get().getLogger().aLogD(
                    ChooserConfig.logTag,
                    "cursor to thumb costs: $currentTime"
                )
                thumbMap
            } catch (e: Exception) {
                emptyMap()
            }
        }
    }

    /**
     * Converts the current cursor row into an ImageInfo2 without moving the cursor. A missing
     * column or a null value in a String-typed field throws, and the catch turns that into null so
     * the row is skipped.
     */
    private fun readImageInfo(imageCursor: Cursor): ImageInfo2? {
        return try {
            val id: Int = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID))
            val imagePath: String = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA))
            val imageSize: Long = imageCursor.getLong(imageCursor.getColumnIndex(MediaStore.Images.Media.SIZE))
            val takenTime: Long = imageCursor.getLong(imageCursor.getColumnIndex("datetaken"))
            val bucketId: Int = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID))
            val bucketName: String = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
            val mimeType: String = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE))

            ImageInfo2(
                id = id,
                bucketId = bucketId,
                bucketName = bucketName,
                imagePath = imagePath,
                size = imageSize,
                dateTaken = takenTime,
                mimeType = mimeType
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * !!!WARNING!!! This method will run on GlobalScope
     * @return the original Deferred of check result will return null if check failed or converted info
     */
    private fun startImageValidCheck(imageInfo: ImageInfo2): Deferred<ImageInfo2?> {
        return GlobalScope.async {
            checkFileValidWithMimeType(imageInfo)
        }
    }

    /**
     * Returns null for a missing or invalid file, returns an already checked item unchanged, and
     * otherwise compares the type read from the file with the stored mimeType. Example: stored
     * "image/jpeg" and read "image/png" gives a copy with mimeType "image/png"; read "video/mp4"
     * gives null; read "image/jpeg" gives a copy with isTypeSame set.
     */
    fun checkFileValidWithMimeType(imageInfo: ImageInfo2): ImageInfo2? {
        val checkMime: (String?) -> ImageInfo2? = {
            // 如果文件头解析出现异常，则取文件后缀名获取 mimeType
            val m = it ?: MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(File(imageInfo.imagePath).extension)
            when {
                // Neither the file header nor the extension gave a type, so the file is rejected.
                m == null -> null
                imageInfo.mimeType == m -> {
                    imageInfo.copy(
                        isTypeSame = true,
                        isCheckedFromFile = true
                    )
                }
                // A different image type is accepted and replaces the stored one; isTypeSame keeps
                // its previous value.
                m.startsWith("image/") -> {
                    imageInfo.copy(
                        mimeType = m,
                        isCheckedFromFile = true
                    )
                }
                else -> {
                    null
                }
            }
        }

        return File(imageInfo.imagePath)
            .let {
                when {
                    it.isValidFile() -> {
                        if (!imageInfo.isCheckedFromFile) {
                            checkMime(it.extractImageMimeType())
                        } else {
                            imageInfo
                        }
                    }
                    else -> null
                }
            }
    }

    /**
     * Converts the current row into a VideoMediaInfo, or null when the row cannot be read or has
     * neither a positive size nor a positive duration.
     */
    private fun readVideoInfo(videoCursor: Cursor): VideoMediaInfo? {
        return try {
            val id: Int = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media._ID))
            val imagePath = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA))
            val mimeType = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE))
            var duration: Long = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION))
            // fall back to the file's own metadata when the store has no duration
            if (duration <= 0) {
                duration = run {
                    var m: MediaMetadataRetriever? = null
                    try {
                        m = MediaMetadataRetriever()
                        m.setDataSource(imagePath)
                        val r = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        // A missing duration key makes the !! throw, and the catch keeps the
                        // store's non-positive value.
                        r!!.toLong()
                    } catch (exception: Exception) {
                        duration
                    } finally {
                        // Released in finally so the retriever is freed on success and on failure
                        // alike.
                        m?.release()
                    }
                }
            }
            val imageSize: Long = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE))
            val resolution = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION))
            val takenTime: Long = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN))
            val bucketId: Int = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID))
            val bucketName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME))
            // Example: size 0 and duration 0 drops the row, while size 0 and duration 5000 keeps
            // it.
            if (imageSize > 0 || duration > 0) {
                VideoMediaInfo(
                    id = id,
                    bucketId = bucketId,
                    bucketName = bucketName,
                    videoPath = imagePath,
                    size = imageSize,
                    dateTaken = takenTime,
                    mimeType = mimeType,
                    duration = duration,
                    resolution = resolution
                )
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns null without a context. When a file path can be resolved,
     * ImageUtils.resetPictureDegree is run on the file before the MediaStore row is read;
     * otherwise the row is read directly.
     */
    fun loadImageFromUri(context: Context?, imageUri: Uri): ImageInfo2? {
        if (context == null) {
            return null
        }
        val imagePath: String? = getPathFromUri(imageUri, context) ?: return queryImageByUri(context, imageUri, null)
        val picFile = File(imagePath)
        ImageUtils.resetPictureDegree(picFile, context, false)
        return queryImageByUri(context, imageUri, null)
    }

    /**
     * Every Uri is read as a video here, with the video projection and readVideoInfo.
     */
    fun loadMediaFromUri(
        context: Context?,
        uri: Uri,
        params: MediaChooserParams?
    ): BaseMediaInfo? {
        return queryVideoByUri(context, uri, null, params)
    }

    /**
     * The where argument is passed in the sort-order position of query; every caller here passes
     * null.
     */
    private fun queryImageByUri(
        context: Context,
        imageUri: Uri,
        where: String?
    ): ImageInfo2? {
        return try {
            val cursor = context.contentResolver
                .query(imageUri, imageProjection, null, null, where)
            if (cursor != null) {
                // An empty result makes [0] throw, and the catch returns null; use closes the
                // cursor on both paths.
                return cursor.use { it.toSequence().mapNotNull { row -> readImageInfo(row) }.toList()[0] }
            }
            return null
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "read camera photo failed")
            null
        }
    }

    /**
     * Reads only the first row. A row that readVideoInfo rejects makes the cast fail, and an item
     * that params filters out makes [0] fail; the catch turns both into null.
     */
    private fun queryVideoByUri(
        context: Context?,
        imageUri: Uri,
        where: String?,
        params: MediaChooserParams?
    ): BaseMediaInfo? {
        return if (context != null) {
            try {
                val cursor = context.contentResolver
                    .query(imageUri, videoProjection, null, null, where)
                if (cursor != null) {
                    // The row must be positioned before readVideoInfo, which reads the current row
                    // without moving the cursor.
                    cursor.moveToFirst()
                    val info = readVideoInfo(cursor)
                    cursor.close()
                    if (params != null) {
                        // Returns the filtered or transformed item, so a params transform applies
                        // here just as in the bulk loaders.
                        return filterMedia(sequenceOf(info as BaseMediaInfo), params)[0]
                    }
                    info
                } else {
                    null
                }
            } catch (e: java.lang.Exception) {
                Log.d(TAG, "read camera video failed")
                null
            }
        } else {
            null
        }
    }
}
