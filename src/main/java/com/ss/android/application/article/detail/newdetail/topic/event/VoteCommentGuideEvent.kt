package com.ss.android.application.article.detail.newdetail.topic.event

/**
 * Posted on the EventBus when the comment prompt under a topic's vote is tapped; the topic page
 * opens its comment box.
 */
class VoteCommentGuideEvent
