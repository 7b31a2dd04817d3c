/*
 * Counts and joins TitleRichContent items by their type code, and turns editor spans and link
 * previews into the storage beans PureRichContent and PureUrlPreview. Each count filters the whole
 * collection, so an empty one gives 0.
 */
package com.ss.android.article.ugc.bean

import com.ss.android.buzz.RichSpan
import com.ss.android.buzz.feed.framework.extend.UrlPreviewInfo
import kotlin.math.max

/**
 * 统计 [TitleRichContent.type] == 1（@用户）的元素个数
 */
fun Collection<TitleRichContent>.getMentionUsersCount(): Int {
  return filter {
    it.type == 1
  }.size
}

/**
 * 统计 [TitleRichContent.type] == 3（链接）的元素个数
 */
fun Collection<TitleRichContent>.getLinkCount(): Int {
  return filter {
    it.type == 3
  }.size
}

/**
 * 统计 [TitleRichContent.type] == 2
 * && [TitleRichContent.forumId] <= 0 的元素个数
 */
fun Collection<TitleRichContent>.getSelfCreateTopicCount(): Int {
  return filter {
    val forumId = it.forumId
    // A null forumId is not counted; e.g. type 2 items with forumIds 0, -1, 5 and null give 2.
    it.type == 2 && forumId != null && forumId <= 0
  }.size
}

/**
 * 以逗号拼接 topic 元素的 forumId
 */
fun Collection<TitleRichContent>.getTopicString(): String {
  return asSequence()
      .mapNotNull {
        if (it.isTopic) {
          it.forumId
        } else {
          null
        }
      }
      .joinToString(",") { it.toString() }
}

fun RichSpan.RichSpanItem.toPureBean(): PureRichContent {
  // A negative start is clamped, e.g. -3 becomes 0, while length is kept unchanged.
  return PureRichContent(type, max(start, 0), length, forumId, urlPreviewInfo?.toPureBean(), mentionUserId)
}

fun UrlPreviewInfo.toPureBean(): PureUrlPreview {
  // The thumb uri is trimmed before it is stored; without a thumb the preview keeps url and title
  // only.
  return this.thumb?.let { image ->
    PureUrlPreview(this.url, this.title, ImageInfo2(image.width, image.uri.trim(), image.height))
  } ?: PureUrlPreview(this.url, this.title, null)
}
