/*
 * Implements every TopicApiCall operation as a no-op that ignores its parameter map and returns an
 * empty string.
 */
package com.ss.android.application.app.topic.service

class DefaultTopicParams : TopicApiCall {
    override fun fetchByParams(params: Map<String, Any?>): String {
        return ""
    }

    override fun followTopic(params: Map<String, Any?>): String {
        return ""
    }

    override fun unfollowTopic(params: Map<String, Any?>): String {
        return ""
    }
}
