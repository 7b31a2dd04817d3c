/*
 * Builds the topic detail pieces from concrete classes. These are a TopicDetailPresenter2 for the
 * fragment and topic view, a TopicModuleAdapter over that presenter as the list view, and article
 * tags bound on a text view through TopicArticleHelper. createTopicView takes the presenter as
 * input, so callers create the presenter first and pass it in.
 */
package com.ss.android.topbuzz.topic

import androidx.fragment.app.Fragment
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.newdetail.topic.TopicArticleHelper
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailPresenter2
import com.ss.android.application.article.detail.newdetail.topic.TopicView
import com.ss.android.application.article.detail.newdetail.topic.refactor.TopicModuleAdapter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.topic.contract.ModulePresenter
import com.ss.android.topbuzz.topic.contract.TopicListView
import com.ss.android.topbuzz.topic.contract.TopicPresenterFactory
import com.ss.android.uilib.base.SSTextView

class TopicFactoryImpl : TopicPresenterFactory {

    override fun createPresenter(
        fragment: Fragment,
        topicView: TopicView,
        eventParamHelper: EventParamHelper
    ): ModulePresenter? {
        // Always returns a new presenter here, although the return type allows null.
        return TopicDetailPresenter2(fragment, topicView, eventParamHelper)
    }

    override fun createTopicView(presenter: ModulePresenter): TopicListView? {
        // Always returns a new adapter wrapping the given presenter.
        return TopicModuleAdapter(presenter)
    }

    override fun bindArticle(article: Article, view: SSTextView) {
        TopicArticleHelper.bindTag(article, view);
    }

}
