package com.ss.android.application.app.topic

import com.ss.android.application.article.detail.newdetail.topic.TopicLauncher

/**
 * Where the topic pages are opened from: the launcher that the topic module registers at start, or
 * one that opens nothing while none is registered or the topic pages are switched off.
 */
object TopicManager {
    private var launcher: TopicLauncher? = null
    private var enabled = false

    @JvmStatic
    fun register(launcher: TopicLauncher) {
        this.launcher = launcher
    }

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun getTopicLauncher(): TopicLauncher =
        launcher?.takeIf { enabled } ?: TopicLauncher.NoOpTopicLauncher()
}
