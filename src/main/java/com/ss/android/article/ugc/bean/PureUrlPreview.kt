package com.ss.android.article.ugc.bean

import com.google.gson.annotations.SerializedName

/**
 * 用于储存的链接预览信息，由 UrlPreviewInfo 转换而来
 *
 */
class PureUrlPreview(
  @SerializedName("url")
  private val url: String?,
  @SerializedName("title")
  private val title: String?,
  @SerializedName("image")
  private val thumb: ImageInfo2?
)
