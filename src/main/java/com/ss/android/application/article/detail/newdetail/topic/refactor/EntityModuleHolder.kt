/*
 * Wraps an AbsTopicModuleView in TopicModuleViewHolder, with no added behaviour.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

class EntityModuleHolder(moduleView: AbsTopicModuleView) :
    TopicModuleViewHolder(moduleView) {

}
