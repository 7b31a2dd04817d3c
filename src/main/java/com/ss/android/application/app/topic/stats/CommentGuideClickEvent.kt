/*
 * Statistics event with no fields of its own, reported under the tag comment_guide_click.
 */
package com.ss.android.application.app.topic.stats

import com.ss.android.framework.statistic.model.StatisticEvent2

class CommentGuideClickEvent : StatisticEvent2() {

    override fun getTagName(): String {
        return "comment_guide_click"
    }
}
