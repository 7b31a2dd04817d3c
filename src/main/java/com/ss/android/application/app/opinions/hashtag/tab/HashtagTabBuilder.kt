/*
 * Turns a HashtagInfo into the ordered list of CategoryParams used as hashtag detail tabs. Each
 * builder first tries streamTabList, sorted so default tabs lead. It falls back to fixed tabs or
 * to the server tabs list only when streamTabList is null. Labels for the fixed trending and
 * recent tabs come from app string resources.
 */
package com.ss.android.application.app.opinions.hashtag.tab

import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.application.app.opinions.hashtag.entity.TabInfo
import com.ss.android.application.app.opinions.hashtag.adapter.CategoryParams
import com.ss.android.article.mynews.br.R
import kotlin.comparisons.compareValues

object HashtagTabBuilder {
  fun buildDefaultTabs(
    hashtagInfo: HashtagInfo,
    forumId: Long
  ): List<CategoryParams> {
    // The fallback picks the tab count by talkCount: 11 or more gives trending plus recent, while
    // exactly 10 gives trending alone.
    return buildStreamTabs(hashtagInfo, forumId) ?: run {
      if (hashtagInfo.talkCount > 10) {
        listOf(
          CategoryParams(
            "520",
            BaseApplication.getInstance().getString(R.string.hashtag_detail_trending),
            forumId,
            sortType = 0
          ),
          CategoryParams(
            "521",
            BaseApplication.getInstance().getString(R.string.hashtag_detail_recent),
            forumId,
            sortType = 0
          )
        )
      } else {
        listOf(
          CategoryParams(
            "520",
            BaseApplication.getInstance().getString(R.string.hashtag_detail_trending),
            forumId,
            sortType = 0
          )
        )
      }

    }
  }

  fun buildTabsFromTabs(hashtagInfo: HashtagInfo, forumId: Long): List<CategoryParams> {
    return when {
      // An empty or missing tabs list returns a single News tab without consulting streamTabList
      // at all.
      hashtagInfo.tabs.isNullOrEmpty() -> {
        listOf(
          CategoryParams(
            "545",
            "News",
            forumId,
            null,
            forumReferType = hashtagInfo.forumReferType,
            sortType = 0
          )
        )
      }
      else -> {
        buildStreamTabs(hashtagInfo, forumId) ?: run {
          val list = ArrayList<CategoryParams>()
          // Maps the server tab ids to their feed categories; unknown ids are skipped.
          hashtagInfo.tabs?.forEach {
            when (it.id) {
              102 -> {
                list.add(
                  CategoryParams(
                    "668",
                    it.name,
                    forumId,
                    null,
                    forumReferType = hashtagInfo.forumReferType,
                    sortType = 0
                  )
                )
              }
              103 -> {
                list.add(
                  CategoryParams(
                    "545",
                    it.name,
                    forumId,
                    null,
                    forumReferType = hashtagInfo.forumReferType,
                    sortType = 0
                  )
                )
              }
              104 -> {
                list.add(
                  CategoryParams(
                    "667",
                    it.name,
                    forumId,
                    null,
                    forumReferType = hashtagInfo.forumReferType,
                    sortType = 0
                  )
                )
              }
            }
          }
          list
        }
      }
    }
  }

  fun buildTabs(hashtagInfo: HashtagInfo, forumId: Long): List<CategoryParams> {
    // Unlike buildTabsFromTabs, stream tabs win here even when tabs is empty.
    return buildStreamTabs(hashtagInfo, forumId) ?: buildTabsFromTabs(hashtagInfo, forumId)
  }

  /**
   * Returns null only when streamTabList is null; an empty list yields an empty result, which
   * callers keep instead of falling back.
   */
  private fun buildStreamTabs(hashtagInfo: HashtagInfo, forumId: Long): List<CategoryParams>? {
    // Each tab keeps its own category and sortType while sharing forumId and the hashtag's refer
    // type.
    return hashtagInfo.streamTabList?.sortedWith(TabComparator())?.map {
      CategoryParams(
        it.category, it.name, forumId, null, forumReferType = hashtagInfo.forumReferType,
        sortType = it.sortType
      )
    }
  }

  class TabComparator : Comparator<TabInfo> {
    /**
     * Arguments are swapped so true sorts before false: a default tab against a non-default one
     * yields compareValues(false, true), which is negative, putting it first; sortedWith is
     * stable, so other tabs keep server order.
     */
    override fun compare(tab1: TabInfo, tab2: TabInfo): Int = compareValues(
      tab2.default_tab == true,
      tab1.default_tab == true
    )
  }
}
