/*
 * ActionMenu whose every method does nothing. show ignores all its arguments, so no menu appears
 * and this class never invokes the dislike callback. getDialog returns null, so code that reads
 * the dialog must handle null.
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
 * 描述：默认菜单，不做任何展示
 */
class DefaultActionMenu : ActionMenu {

    override fun setStyle(styleInt: Int) {

    }

    override fun show(
        activity: Activity?,
        value: Article?,
        dislikeBtnClickListener: DislikeCallback,
        detailCallback: ArticleDetailHost?,
        statisticParams: StatisticParams?,
        paramHelper: EventParamHelper,
        otherParams: Map<String?, Any?>?
    ) {

    }

    override fun refresh() {

    }

    override fun getDialog(): Dialog? {
        return null
    }

    override fun hide() {

    }
}
