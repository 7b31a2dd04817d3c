/*
 * Holds one rich-text span in a storable, Gson-mapped form built by toPureBean; type, start and
 * length place the span, and the nullable fields carry topic, link or mention data.
 */
package com.ss.android.article.ugc.bean

import com.google.gson.annotations.SerializedName

/**
 * 用于储存的富文本信息，由 RichSpan.RichSpanItem 转换而来
 *
 */
class PureRichContent(
  @SerializedName("type")
  private val type: Int,
  @SerializedName("start")
  private val start: Int,
  @SerializedName("length")
  private val length: Int,
  @SerializedName("forum_id")
  private var forumId: Long?,
  @SerializedName("url_preview")
  private val urlPreviewInfoInPost: PureUrlPreview?,
  @SerializedName("mention_user_id")
  private val mention_user_id: Long?
) {
  /**
   * Prints every field; the nested preview is printed through that object's own toString.
   */
  override fun toString(): String {
    return "PureRichContent(type=$type, start=$start, length=$length, forumId=$forumId" +
        ", urlPreviewInfoInPost=$urlPreviewInfoInPost, mention_user_id=$mention_user_id)"
  }
}
