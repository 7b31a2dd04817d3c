package com.bytedance.mediachooser.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.n
import androidx.lifecycle.p
import com.bytedance.mediachooser.album.BucketInfo
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.common.ImageChooserConfig
import kotlinx.coroutines.bk

/**
 * 选择器 ViewModel 的数据持有与操作接口
 */
interface MediaChooserViewModel {
    // 预览
    val previewMedia: p<MediaInfo>

    // 过滤器
    val mediaFilter: BooleanHolder

    // 数据列表
    val imageList: n<List<MediaInfo>>
    val videoList: n<List<MediaInfo>>

    // 选中状态
    val selectedMediaList: ArrayList<MediaInfo>
    /**
     * Held apart from selectedMediaList, so implementations must keep the two in step.
     */
    val selectedCount: p<Int>
    val selectMaxCount: Int

    // 文件夹
    val bucketList: n<List<BucketInfo>>

    // 拍摄
    val capturedMedia: p<MediaInfo>
    val captureImageUri: Uri
    val captureVideoUri: Uri

    // 数据加载
    fun loadAllMediaAsync(context: Context, config: ImageChooserConfig): bk
    /**
     * Loads a single bucket's media with the same config type as loadAllMediaAsync.
     */
    fun loadBucketMediaAsync(bucketId: Int, context: Context, config: ImageChooserConfig): bk

    // 选中操作
    fun notifyIfReachSelectMaxCount(reached: Boolean, showToast: Boolean = true)

    // 文件夹操作
    fun selectBucket(position: Int)

    // 拍摄操作
    fun onImageCaptured(uri: Uri)
    fun onVideoCaptured(uri: Uri)
}
