/*
 * Contract for reporting an article, an item by id, or a comment, plus setters for enabled state,
 * cancel behaviour, auto-dismiss, statistics and log extra, and createDialog, which may return
 * null. The three report methods differ in nullability: reportArticle accepts a null source,
 * detail host and param helper, reportItem requires all of them, and reportComment accepts a null
 * listener and detail host.
 */
package com.ss.android.application.detailcallback

import android.app.Activity
import android.app.Dialog
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.article.detail.ArticleDetailHost
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticParams

interface ReportAction {

    fun reportArticle(
        context: Activity,
        reportType: Int,
        article: Article,
        sourceParam: String?,
        reportActionListener: ActivityResultListener,
        detailHelperCallback: ArticleDetailHost?,
        paramHelper: EventParamHelper?
    )

    fun reportItem(
        context: Activity,
        itemId: Long,
        sourceParam: String,
        reportActionListener: ActivityResultListener,
        detailHelperCallback: ArticleDetailHost,
        paramHelper: EventParamHelper
    )

    /**
     * This is the only report method whose ActivityResultListener is nullable, so implementations
     * must not assume a result callback exists.
     */
    fun reportComment(
        context: Activity,
        comment: CommentItem,
        sourceParam: String,
        reportActionListener: ActivityResultListener?,
        detailHelperCallback: ArticleDetailHost?,
        paramHelper: EventParamHelper
    )

    fun setStatisticsEvent(statisticParams: StatisticParams)

    fun setEnabled(enabled: Boolean)

    fun setCancelable(cancelable: Boolean)

    fun setCancelableOnTouchOutside(cancelable: Boolean)

    fun setAutoDismiss(autoDismiss: Boolean)

    fun setLogExtra(mLogExtra: String)

    fun createDialog(): Dialog?
}
