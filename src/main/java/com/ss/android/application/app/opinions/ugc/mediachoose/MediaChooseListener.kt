/*
 * Callbacks that the bucket and media grid adapters raise for capture taps, bucket switches and
 * media taps.
 */
package com.ss.android.application.app.opinions.ugc.mediachoose

import com.bytedance.mediachooser.album.BucketInfo
import com.bytedance.mediachooser.album.MediaInfo

interface MediaChooseListener {

  fun onCaptureClick()

  fun onVideoCaptureClick()

  fun onBucketSelected(bucket: BucketInfo)

  fun onMediaSelected(media: MediaInfo)

}
