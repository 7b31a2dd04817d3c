/*
 * Wraps an AbsTopicModuleView in TopicModuleViewHolder and adds nothing beyond it.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

class VoteModuleHolder(moduleView: AbsTopicModuleView) : TopicModuleViewHolder(moduleView)
