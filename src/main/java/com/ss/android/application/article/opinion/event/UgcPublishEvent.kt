package com.ss.android.application.article.opinion.event

/**
 * A post handed to the uploader for publishing.
 */
class UgcPublishEvent : PublishEvent() {
    override fun getTagName(): String {
        return "ugc_publish"
    }
}
