package com.ss.android.application.article.myposts

import android.app.Activity
import com.ss.android.application.app.core.ArticleEventListener
import com.ss.android.framework.statistic.model.StatisticParams

/**
 * The page that lists the user's own posts: an Activity showing them is a [MyPostsPage] and gives
 * the post actions its event listener and the params of its events. Any other page is not.
 */
object MyPostsUtils {

    interface MyPostsPage {
        fun getArticleEventListener(): ArticleEventListener?

        fun getPageEventParams(): StatisticParams?

        /** The extra params of the page's events; with [withArticle] also those of the list's article. */
        fun getPageExtraParams(withArticle: Boolean): StatisticParams?
    }

    @JvmStatic
    fun isMyPostsPage(activity: Activity?): Boolean = activity is MyPostsPage

    @JvmStatic
    fun getEventListener(activity: Activity?): ArticleEventListener? =
        (activity as? MyPostsPage)?.getArticleEventListener()

    @JvmStatic
    fun getEventParams(activity: Activity?): StatisticParams? = (activity as? MyPostsPage)?.getPageEventParams()

    @JvmStatic
    fun getExtraParams(activity: Activity?, withArticle: Boolean): StatisticParams? =
        (activity as? MyPostsPage)?.getPageExtraParams(withArticle)
}
