package com.ss.android.application.article.detail.newdetail.comment

/** The repost dialog's name for the repost events of [CommentEventLogger]. */
typealias RepostEventHelper = CommentEventLogger
