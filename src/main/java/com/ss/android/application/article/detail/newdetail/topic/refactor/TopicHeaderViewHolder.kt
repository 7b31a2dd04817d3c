/*
 * Holder for header module rows; binding is inherited unchanged.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

class TopicHeaderViewHolder(moduleView: AbsTopicModuleView) : TopicModuleViewHolder(moduleView)
