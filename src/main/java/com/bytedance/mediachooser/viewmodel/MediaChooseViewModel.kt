/*
 * Holds the state of a media picker: the loaded media, the media shown for the current album, the
 * album list and the ordered picks. Loads run on a background dispatcher and publish their results
 * on the main thread through this class's scope, which onCleared cancels. Writes to previewMedia,
 * capturedMedia and selectedCount flow through MediatorLiveData sources into videoList, imageList
 * and bucketList. The pick list also flips the shared mediaFilter holder when it reaches or leaves
 * selectMaxCount.
 */
package com.bytedance.mediachooser.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.common.utility.io.FileUtils
import com.bytedance.mediachooser.album.BucketInfo
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.ss.android.network.threadpool.ThreadPools
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaChooseViewModel : ViewModel(), MediaChooserViewModel, CoroutineScope {

    /**
     * Parent of every coroutine launched here, so cancelling it stops loads that are still
     * running.
     */
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    private var pendingUri: Uri? = null

    override fun onImageCaptured(outputUri: Uri?) {
        this.pendingUri = outputUri
    }

    override val captureImageUri: Uri?
        get() = pendingUri


    private var outputUri: Uri? = null

    override fun onVideoCaptured(outputUri: Uri?) {
        this.outputUri = outputUri
    }

    override val captureVideoUri: Uri?
        get() = outputUri


    /**
     * Holds every media item of the last loaded bucket, with previewed items put in front; the
     * album filter below reads from it.
     */
    private val selectedMedia = ArrayList<MediaInfo>()
    fun getSelectedMedia(): ArrayList<MediaInfo> {
        return selectedMedia
    }


    private val selectedMediaLiveData = MutableLiveData<MediaInfo>()
    override val previewMedia: MutableLiveData<MediaInfo>
        get() = selectedMediaLiveData


    private val currentMediaLiveData = MutableLiveData<MediaInfo?>()
    override val capturedMedia: MutableLiveData<MediaInfo?>
        get() = currentMediaLiveData


    // 已选和拍摄的图片集合
    private val selectedMediaListLiveData = MediatorLiveData<MutableList<MediaInfo>>()
    override val imageList: MediatorLiveData<MutableList<MediaInfo>>
        get() = selectedMediaListLiveData

    init {
        selectedMediaListLiveData.value = ArrayList()

        // Each value pushed to capturedMedia adds or removes that item, depending on its isSelect
        // flag; a null value, or an item whose flag already matches its presence in the list,
        // changes nothing.
        selectedMediaListLiveData.addSource(currentMediaLiveData) {
            it ?: return@addSource
            selectedMediaListLiveData.value?.let { list ->
                if (list.contains(it).not() && it.isSelect) {
                    // With maxSelectCount 3 and two picks, adding the third enables the shared
                    // holder; removing one of three disables it again.
                    if (list.size == maxSelectCount - 1) {
                        notifyIfReachSelectMaxCount(true)
                    }
                    list.add(it)
                } else if (list.contains(it) && it.isSelect.not()) {
                    if (list.size == maxSelectCount) {
                        notifyIfReachSelectMaxCount(false)
                    }
                    list.remove(it)
                }
                // Renumbers from 1 after every change, so removing the first of three picks turns
                // indexes 2 and 3 into 1 and 2.
                list.forEachIndexed { index, mediaInfo ->
                    mediaInfo.selectIndex = index + 1
                }
                selectedMediaListLiveData.value = list
            }
        }
    }

    /**
     * Stays 1 until selectBucket sets it; it is read only when a capture event arrives, so setting
     * it after the init blocks is enough.
     */
    private var maxSelectCount = 1
    override fun selectBucket(maxCount: Int) {
        maxSelectCount = maxCount
    }

    override val selectMaxCount: Int
        get() = maxSelectCount

    private val selectionState = BooleanHolder(false)
    override val mediaFilter: BooleanHolder
        get() = selectionState

    // 当前相册 id
    private val bucketIdLiveData = MutableLiveData<Int?>()
    override val selectedCount: MutableLiveData<Int?>
        get() = bucketIdLiveData

    // 显示媒体
    private val displayedMediaListLiveData = MediatorLiveData<MutableList<MediaInfo>>()
    override val videoList: MediatorLiveData<MutableList<MediaInfo>>
        get() = displayedMediaListLiveData

    // 媒体库
    private val bucketListLiveData = MediatorLiveData<MutableList<BucketInfo>>()
    override val bucketList: MediatorLiveData<MutableList<BucketInfo>>
        get() = bucketListLiveData

    override fun notifyIfReachSelectMaxCount(isEnable: Boolean, sync: Boolean) {
        // Sets enabled only on the first item's holder, which reaches every item loaded by
        // loadBucketMediaAsync because they share mediaFilter; it writes back the same list to
        // wake observers, and does nothing if that list is null.
        displayedMediaListLiveData.value?.let { list ->
            val size: Int = list.size
            if (size > 0) {
                val headMedia = list[0]
                val maxCountStatus = headMedia.maxCountStatus
                maxCountStatus.enabled = isEnable
            }
            // A synchronous write has to run on the main thread, while postValue can be called
            // from any thread.
            if (sync) {
                displayedMediaListLiveData.value = list
            } else {
                displayedMediaListLiveData.postValue(list)
            }
        }
    }

    init {
        // A previewed item goes to the front of the shown list and of the loaded list, each only
        // once.
        displayedMediaListLiveData.addSource(selectedMediaLiveData) {
            displayedMediaListLiveData.value?.let { list ->
                if (!list.contains(it)) {
                    list.add(0, it)
                    displayedMediaListLiveData.value = list
                }
                if (!selectedMedia.contains(it)) {
                    selectedMedia.add(0, it)
                }
            }
        }

        // Ids 4097 and 4098 show the whole loaded list, but only after a full load. Any other id
        // shows a new list holding only the loaded items whose bucketId matches it.
        displayedMediaListLiveData.addSource(bucketIdLiveData) { bucketId ->
            val list = if (bucketId != null && (bucketId == 4097 || bucketId == 4098)) {
                // 这两个相册显示全部已加载的媒体
                if (!mediaSourceFullyLoaded) return@addSource
                selectedMedia
            } else {
                selectedMedia.filterTo(ArrayList<MediaInfo>()) {
                    it.bucketId == bucketId
                }
            }
            displayedMediaListLiveData.value = list
        }

        // Marks only the album whose id matches the new value as current.
        bucketListLiveData.addSource(bucketIdLiveData) {
            val list = bucketListLiveData.value ?: ArrayList<BucketInfo>()
            list.forEach { bucket ->
                bucket.isCurrent = bucket.id == it
            }
            bucketListLiveData.value = list
        }
    }

    private val mediaSource = MediaRepository()
    fun getMediaSource() = mediaSource

    private var mediaSourceFullyLoaded = false
    fun setFullMediaLoaded(loaded: Boolean) {
        mediaSourceFullyLoaded = loaded
    }

    fun isFullMediaLoaded() = mediaSourceFullyLoaded

    /**
     * Returns a copy, so callers can change it without touching imageList; it is empty when
     * imageList has no value.
     */
    override val selectedMediaList: ArrayList<MediaInfo>
        get() = ArrayList<MediaInfo>().apply {
            addAll(imageList.value ?: ArrayList<MediaInfo>())
        }

    override fun loadBucketMediaAsync(bucketId: Int, context: Context, chooserConfig: ImageChooserConfig) = launch {
        val bucketMedia = withContext(ThreadPools.getBackgroundDispatcher()) {
            val mediaList = ArrayList<MediaInfo>()
            mediaSource.loadBucketMedia(bucketId, context, chooserConfig).forEach {
                // Items whose showImagePath file is invalid are dropped; the rest share the
                // mediaFilter holder.
                if (FileUtils.isInvalidFile(File(it.showImagePath)).not()) {
                    it.maxCountStatus = mediaFilter
                    mediaList.add(it)
                }
            }
            mediaList
        }
        // Runs back on the main thread, where it replaces the loaded list, marks loading as
        // complete and publishes the new items.
        selectedMedia.clear()
        selectedMedia.addAll(bucketMedia)
        setFullMediaLoaded(true)
        videoList.value = bucketMedia
    }

    override fun loadAllMediaAsync(context: Context, chooserConfig: ImageChooserConfig): Job {
        return launch {
            val buckets = withContext(ThreadPools.getBackgroundDispatcher()) {
                val allBuckets = mediaSource.getBucketList(context, chooserConfig)
                for (bucket in allBuckets) {
                    // Only the first album whose id matches the current selectedCount value is
                    // marked.
                    if (bucket.id == selectedCount.value) {
                        bucket.isCurrent = true
                        break
                    }
                }
                // Album counts are filled from the loaded media only when some media is loaded.
                if (selectedMedia.isNotEmpty()) {
                    mediaSource.fillBucketCounts(selectedMedia, allBuckets)
                } else {
                    allBuckets
                }
            }
            bucketList.value = buckets
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the parent job stops any load still in progress, so it never publishes to
        // this cleared model.
        job.cancel()
    }
}
