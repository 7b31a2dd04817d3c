package com.ss.android.article.ugc.bean

import com.google.gson.annotations.SerializedName

/**
 * 链接预览图片的尺寸与 uri
 */
class ImageInfo2(
  @SerializedName("width")
  private val width: Int = 0,
  @SerializedName("uri")
  private val uri: String = "",
  @SerializedName("height")
  private val height: Int = 0
)
