package com.ss.android.application.article.detail.newdetail.topic.entity

/**
 * One row of a topic's vote list. [type] picks the row's view (an option before or after the
 * vote, the vote button, the comment prompt...); the rows of one vote share [voteId].
 */
class TopicVoteItem(
    var type: Int,
    val voteId: Long,
    var isVoted: Boolean = false,
    /** The option this row shows, for option rows. */
    var selectedOption: TopicVoteOption? = null,
    var commentGuideText: String? = null,
    var commentGuideTextVoted: String? = null,
    /** 1 marks the comment prompt row, whose showing is logged once per vote. */
    var impressionType: Int = 0,
    /** How many options of the vote may be picked. */
    var maxSelection: Int = 1,
    /** The user picked this option row (before voting). */
    var isChecked: Boolean = false
)
