package com.ss.android.application.app.topic

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.detail.newdetail.topic.TopicLauncher

/**
 * Where the topic pages are opened from: the registered topic launcher, or one that opens nothing
 * when the topic pages are not in the app.
 */
object TopicManager {
    @JvmStatic
    fun getTopicLauncher(): TopicLauncher =
        ServiceManager.getServiceOrNull(TopicLauncher::class.java) ?: TopicLauncher.NoOpTopicLauncher()
}
