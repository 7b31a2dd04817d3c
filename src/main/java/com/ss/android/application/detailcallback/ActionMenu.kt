/*
 * Contract for an article menu. show receives the activity, the article, a dislike callback, the
 * detail host and statistics helpers, while refresh, setStyle, hide and getDialog act on the menu;
 * getDialog may return null.
 */
package com.ss.android.application.detailcallback

import android.app.Activity
import android.app.Dialog
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.ArticleDetailHost
import com.ss.android.application.article.dislike.ui.DislikeCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticParams

/**
 * 描述：文章菜单
 */
interface ActionMenu {

    /**
     * 描述：展示菜单
     */
    fun show(
        activity: Activity?,
        value: Article?,
        dislikeBtnClickListener: DislikeCallback,
        detailCallback: ArticleDetailHost?,
        statisticParams: StatisticParams?,
        paramHelper: EventParamHelper,
        otherParams: Map<String?, Any?>?
    )

    fun refresh()

    fun setStyle(styleInt: Int)

    fun getDialog(): Dialog?

    fun hide()


    /**
     * Two menu type codes and three short text tag strings; their meaning is set by the
     * implementations that read them.
     */
    companion object {
        const val TYPE_DISLIKE = 1
        const val TYPE_REPORT = 2
        const val TAG_TEXT = "#T"
        const val TAG_TEXT_SOURCE = "#TS"
        const val TAG_SOURCE = "#S"
    }
}
