/*
 * Translates bottom tab names and numeric tab ids into lowercase keys, localized titles and
 * default category numbers. getCategoryId turns a name into an id, and the other three methods
 * take that id. The sets of ids differ between methods, so an id can have a key but no title or
 * category number.
 */
package com.ss.android.application.app.mainpage

import android.content.Context
import android.text.TextUtils
import com.bytedance.i18n.business.topbuzzBase.service.CategoryMapper
import com.ss.android.article.mynews.br.R

/**
 * Maps bottom tab ids to their localized names, keys and default category numbers.
 */
object BottomTabInfoProvider : CategoryMapper {

    /**
     * Matching is case-sensitive and the spellings vary: "General" gives 0 but "general" gives -1,
     * while "notification" must be lowercase. Null, empty or unknown names give -1. Ids 8, 9 and
     * 15 are never produced.
     */
    override fun getCategoryId(name: String?): Int {
        if (!TextUtils.isEmpty(name)) {
            return when (name) {
                "General" -> 0
                "Video" -> 1
                "Subscribe" -> 2
                "Me" -> 3
                "Gif" -> 4
                "Funny" -> 6
                "Local" -> 5
                "Stories" -> 7
                "Discovery" -> 10
                "notification" -> 12
                "topic" -> 14
                "photo" -> 11
                "coupon" -> 13
                "election" -> 16
                else -> -1
            }
        }
        return -1
    }

    /**
     * Mostly the lowercased tab name, but id 3 gives "mine", so
     * getCategoryKey(getCategoryId("Me")) is "mine". Any id outside the list, including -1, gives
     * "".
     */
    override fun getCategoryKey(categoryId: Int): String {
        return when (categoryId) {
            0 -> "general"
            1 -> "video"
            2 -> "subscribe"
            3 -> "mine"
            4 -> "gif"
            6 -> "funny"
            5 -> "local"
            7 -> "stories"
            10 -> "discovery"
            12 -> "notification"
            14 -> "topic"
            11 -> "photo"
            13 -> "coupon"
            16 -> "election"
            else -> ""
        }
    }

    /**
     * Ids 0 and 1 read the same string resource. Ids 3, 12 and 14 have keys but get "" here.
     */
    override fun getLocalizedName(context: Context, categoryId: Int): String {
        return when (categoryId) {
            0 -> context.getString(R.string.category_all)
            1 -> context.getString(R.string.category_all)
            2 -> context.getString(R.string.subscribe_follow)
            4 -> context.getString(R.string.bottom_tab_gif_title)
            6 -> context.getString(R.string.bottom_tab_funny_title)
            5 -> context.getString(R.string.bottom_tab_local_title)
            7 -> context.getString(R.string.bottom_tab_stories_title)
            10 -> context.getString(R.string.bottom_tab_discovery_title)
            11 -> context.getString(R.string.bottom_tab_photos)
            13 -> context.getString(R.string.bottom_tab_coupon)
            16 -> context.getString(R.string.bottom_tab_election)
            else -> ""
        }
    }

    /**
     * Returns the category number as text. For example, 16 gives "35", the value
     * ElectionTabFragment uses as its default category id. Ids 3, 12 and 14 give "".
     */
    override fun getCategoryName(categoryId: Int): String {
        return when (categoryId) {
            0 -> "0"
            1 -> "13"
            2 -> "72"
            4 -> "52"
            6 -> "71"
            5 -> "222"
            7 -> "350"
            10 -> "401"
            11 -> "487"
            13 -> "532"
            16 -> "35"
            else -> ""
        }
    }

}
