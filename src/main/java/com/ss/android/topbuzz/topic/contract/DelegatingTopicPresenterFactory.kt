/*
 * Gives callers one object through which to reach whichever TopicPresenterFactory the service
 * manager holds, without looking it up themselves. Results, including null, come straight from
 * that implementation.
 */
package com.ss.android.topbuzz.topic.contract

import androidx.fragment.app.Fragment
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.detail.newdetail.topic.TopicView
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.SSTextView

// Forwards every call to the implementation registered with the service manager.
object DelegatingTopicPresenterFactory : TopicPresenterFactory{

    /**
     * Looked up once, when the object is first initialized, and kept from then on; a factory
     * registered after that is not seen.
     */
    private val delegate = ServiceManager.getService(TopicPresenterFactory::class.java)

    override fun createPresenter(fragment: Fragment, topicView: TopicView, eventParamHelper: EventParamHelper): ModulePresenter? {
        return delegate.createPresenter(fragment, topicView, eventParamHelper);
    }

    override fun createTopicView(presenter: ModulePresenter): TopicListView? {
        return delegate.createTopicView(presenter);
    }

    override fun bindArticle(article: Article, view: SSTextView) {
        delegate.bindArticle(article, view)
    }

}
