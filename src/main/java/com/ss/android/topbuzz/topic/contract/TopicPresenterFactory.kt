/*
 * Creates a topic presenter for a fragment and view and a list view over that presenter, and binds
 * an article to a text view. Both create methods may return null, as NullTopicPresenterFactory
 * always does.
 */
package com.ss.android.topbuzz.topic.contract

import androidx.fragment.app.Fragment
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.newdetail.topic.TopicView
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSTextView

interface TopicPresenterFactory {

    /**
     * The presenter returned here is the input that createTopicView expects.
     */
    fun createPresenter(fragment: Fragment, topicView: TopicView, eventParamHelper: EventParamHelper): ModulePresenter?

    fun createTopicView(presenter: ModulePresenter): TopicListView?

    fun bindArticle(article: Article, view: SSTextView)

}
