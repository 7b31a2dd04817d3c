/*
 * Holder for timeline module rows; binding is inherited unchanged.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

class TopicTimelineViewHolder(moduleView: AbsTopicModuleView) : TopicModuleViewHolder(moduleView)
