package com.ss.android.application.article.opinion.event

/**
 * A tap on a publish entrance.
 */
class PublishClickEvent : PublishEvent() {
    override fun getTagName(): String {
        return "publish_click"
    }
}
