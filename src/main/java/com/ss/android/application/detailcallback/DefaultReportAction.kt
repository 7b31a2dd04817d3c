/*
 * ReportAction that does nothing. The setters store nothing, the three report methods ignore their
 * arguments and never call the ActivityResultListener they receive, and createDialog returns null.
 * Because it keeps no state, its methods may be called in any order.
 */
package com.ss.android.application.detailcallback

import android.app.Activity
import android.app.Dialog
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.application.article.detail.ArticleDetailHost
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticParams

class DefaultReportAction : ReportAction {

    override fun setLogExtra(mLogExtra: String) {

    }

    override fun setEnabled(enabled: Boolean) {

    }

    override fun setCancelable(cancelable: Boolean) {

    }

    override fun setCancelableOnTouchOutside(cancelable: Boolean) {

    }

    /**
     * Null here, so callers must check the result before showing a dialog.
     */
    override fun createDialog(): Dialog? {
        return null
    }

    override fun setAutoDismiss(autoDismiss: Boolean) {

    }

    override fun setStatisticsEvent(statisticParams: StatisticParams) {

    }

    /**
     * The report type, the article and the listener are all ignored, so the caller gets neither
     * onResult nor onIntentResult from this report.
     */
    override fun reportArticle(
        context: Activity,
        reportType: Int,
        article: Article,
        sourceParam: String?,
        reportActionListener: ActivityResultListener,
        detailHelperCallback: ArticleDetailHost?,
        paramHelper: EventParamHelper?
    ) {

    }

    override fun reportItem(
        context: Activity,
        itemId: Long,
        sourceParam: String,
        reportActionListener: ActivityResultListener,
        detailHelperCallback: ArticleDetailHost,
        paramHelper: EventParamHelper
    ) {

    }

    /**
     * As with the other report methods, the comment goes nowhere and no callback fires.
     */
    override fun reportComment(
        context: Activity,
        comment: CommentItem,
        sourceParam: String,
        reportActionListener: ActivityResultListener?,
        detailHelperCallback: ArticleDetailHost?,
        paramHelper: EventParamHelper
    ) {

    }
}
