/*
 * Converts a VideoModel into the player's VideoModelProxy. With no URL list, it builds one h264
 * entry from the CDN URL. Otherwise it builds one entry per URL info, with a preload size and a
 * per-resolution file hash. Main and backup URLs come from the first two list entries, falling
 * back to the CDN URL.
 */
package com.ss.android.application.article.video

import android.text.TextUtils
import com.ss.android.application.app.core.AppData
import tv.danmaku.ijk.media.player.entity.VideoInfoProxy
import tv.danmaku.ijk.media.player.entity.VideoModelProxy

fun VideoModel.transformToVideoModel(mediaType: String?): VideoModelProxy {
  val videoModelProxy: VideoModelProxy = VideoModelProxy()
  videoModelProxy.id = id
  videoModelProxy.isEnableSsl = false
  videoModelProxy.duration = duration
  videoModelProxy.validate = ""
  videoModelProxy.mediaType = mediaType
  if (urlList == null || urlList!!.isEmpty()) {
    val videoProxy: VideoInfoProxy = VideoInfoProxy()
    videoProxy.codecType = codec ?: "h264"
    videoProxy.urls.add(cdnUrl ?: "")
    videoProxy.vwidth = width
    videoProxy.vheight = height
    videoProxy.filehash = uniqueKey
    videoModelProxy.videos.add(videoProxy)
  } else {
    for (videoUrlInfo in urlList!!) {
      val videoProxy: VideoInfoProxy = VideoInfoProxy()
      videoProxy.codecType = videoUrlInfo.getCodecType() ?: "h264"
      videoProxy.urls.addAll(videoUrlInfo.urls)
      videoProxy.vwidth = width
      videoProxy.vheight = height
      videoProxy.userVideoProxy = 1
      videoProxy.bitrate = videoUrlInfo.bitRate
      videoProxy.definition = videoUrlInfo.text
      // The preload size is looked up under the AppData key. A missing or zero value becomes 256 *
      // 1024 = 262144 bytes.
      val previewSize = videoUrlInfo.preloadSize.get(AppData.getInstance().preloadSizeKey) ?: (256 * 1024L)
      val previewSizeByte = if (previewSize == 0L) 256 * 1024L else previewSize
      videoProxy.preloadSize = previewSizeByte
      videoProxy.preloadMinStep = 5
      videoProxy.preloadMaxStep = 10
      // For example, uniqueKey abc with text 720p gives the hash abc_720p.
      videoProxy.filehash = "${uniqueKey}_${videoUrlInfo.text}"
      videoModelProxy.resolutionList.add(videoUrlInfo.text)
      videoModelProxy.videos.add(videoProxy)
    }
  }
  val mainUrl = if (!TextUtils.isEmpty(this.cdnUrl)) this.cdnUrl else ""
  // With two or more entries, mainUrl is entry 0's play URL and backUpUrl is entry 1's. With one
  // entry, the backup is the CDN URL. With an empty list, both are the CDN URL or an empty string.
  val backUpUrl:String? = if (!urlList.isNullOrEmpty()) urlList[0].getPlayUrl() else mainUrl
  val secondBackUpUrl:String? = if (urlList != null && urlList.size > 1) urlList[1].getPlayUrl() else mainUrl
  videoModelProxy.mainUrl = backUpUrl ?: ""
  videoModelProxy.backUpUrl = secondBackUpUrl ?: ""
  return videoModelProxy
}
