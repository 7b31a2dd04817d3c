/*
 * A TopicPresenterFactory that provides nothing: it creates no presenter or list view and leaves
 * the text view untouched when binding an article.
 */
package com.ss.android.topbuzz.topic.contract

import androidx.fragment.app.Fragment
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.newdetail.topic.TopicView
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSTextView

class NullTopicPresenterFactory : TopicPresenterFactory {

    /**
     * Callers receive null here and must handle it, as the nullable return types require.
     */
    override fun createPresenter(fragment: Fragment, topicView: TopicView, eventParamHelper: EventParamHelper): ModulePresenter? {
        return null
    }

    override fun createTopicView(presenter: ModulePresenter): TopicListView? {
        return null
    }

    override fun bindArticle(article: Article, view: SSTextView) {
    }

}
