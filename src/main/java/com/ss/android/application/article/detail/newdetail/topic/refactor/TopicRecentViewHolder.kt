/*
 * Holder for recent module rows; binding is inherited unchanged.
 */
package com.ss.android.application.article.detail.newdetail.topic.refactor

class TopicRecentViewHolder(moduleView: AbsTopicModuleView) : TopicModuleViewHolder(moduleView)
