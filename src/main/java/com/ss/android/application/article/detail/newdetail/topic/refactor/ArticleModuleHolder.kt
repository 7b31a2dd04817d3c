/*
 * Wraps an AbsTopicModuleView in TopicModuleViewHolder, adding no behaviour of its own.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

class ArticleModuleHolder(moduleView: AbsTopicModuleView) :
    TopicModuleViewHolder(moduleView) {

}
