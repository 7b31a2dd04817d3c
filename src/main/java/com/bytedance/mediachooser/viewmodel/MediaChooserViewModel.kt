/*
 * Declares the state and actions that a media chooser screen shares with its view model. It
 * exposes LiveData for previewed, listed, captured and selected media and for buckets, along with
 * the selection cap and loaders that return coroutine Jobs. The view observes this state and calls
 * the select, bucket and capture methods to change it.
 */
package com.bytedance.mediachooser.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bytedance.mediachooser.album.BucketInfo
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.common.ImageChooserConfig
import kotlinx.coroutines.Job

/**
 * 选择器 ViewModel 的数据持有与操作接口
 */
interface MediaChooserViewModel {
    // 预览
    val previewMedia: MutableLiveData<MediaInfo>

    // 过滤器
    val mediaFilter: BooleanHolder

    // 数据列表
    val imageList: MutableLiveData<MutableList<MediaInfo>>
    /**
     * Unlike imageList, this is exposed read-only, so callers can observe video lists but cannot
     * post them.
     */
    val videoList: LiveData<MutableList<MediaInfo>>

    // 选中状态
    val selectedMediaList: ArrayList<MediaInfo>
    val selectedCount: MutableLiveData<Int?>
    val selectMaxCount: Int

    // 文件夹
    val bucketList: LiveData<MutableList<BucketInfo>>

    // 拍摄
    val capturedMedia: MutableLiveData<MediaInfo?>
    val captureImageUri: Uri?
    val captureVideoUri: Uri?

    // 数据加载
    fun loadAllMediaAsync(context: Context, config: ImageChooserConfig): Job
    fun loadBucketMediaAsync(bucketId: Int, context: Context, config: ImageChooserConfig): Job

    // 选中操作
    fun notifyIfReachSelectMaxCount(reached: Boolean, showToast: Boolean = true)

    // 文件夹操作
    fun selectBucket(position: Int)

    // 拍摄操作
    fun onImageCaptured(uri: Uri?)
    fun onVideoCaptured(uri: Uri?)
}
