/*
 * Contract that takes a group id, item id, category and config mark and can hand a FeedItem to a
 * callback. The empty handler never invokes the callback.
 */
package com.bytedance.i18n.business.opinions.service

import com.ss.android.application.article.article.FeedItem

interface OpinionsCategoryHandler {

  fun handleCategory(
    groupId: Long,
    itemId: Long,
    category: String,
    categoryConfigMark: String,
    callback: (FeedItem) -> Any?
  )

  class EmptyOpinionsCategoryHandler : OpinionsCategoryHandler {
    override fun handleCategory(
      groupId: Long,
      itemId: Long,
      category: String,
      categoryConfigMark: String,
      callback: (FeedItem) -> Any?
    ) = Unit
  }
}
