package com.ss.android.topbuzz.topic.contract

import androidx.fragment.app.Fragment
import com.bytedance.article.common.impression.CommentAreaView
import com.bytedance.article.common.impression.ImpressionGroup
import com.bytedance.article.common.impression.ImpressionItem
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * The presenter of a topic page that its module views talk to: loads the topic, records the
 * impressions of its items and handles their clicks and the page's actions.
 */
interface ModulePresenter {

    fun loadTopic(id: Long, name: String?)

    fun recordImpression(group: ImpressionGroup, impressionItem: ImpressionItem, view: CommentAreaView)

    /** The event params of the page, that the module views extend. */
    fun getStatEvent(): EventParamHelper

    fun getImpressionGroup(): ImpressionGroup

    fun getTopicId(): Long

    fun getTopicName(): String?

    fun getTopicHeat(): Long

    /** The page's fragment, or null once it is gone. */
    fun getFragment(): Fragment?

    fun onRepostClicked()

    fun onCommentClicked()

    fun onItemClicked(position: Int)
}
