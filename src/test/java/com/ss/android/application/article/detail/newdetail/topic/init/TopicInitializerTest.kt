/*
 * Opening a topic by id through TopicLauncher must start TopicDetailActivity with that id in the
 * forum_id extra. The same call must start nothing once TopicManager is switched off. Both tests
 * read the started intent from the host activity's Robolectric shadow rather than running it.
 */
package com.ss.android.application.article.detail.newdetail.topic.init

import android.app.Activity
import com.ss.android.application.app.topic.TopicLauncher
import com.ss.android.application.app.topic.TopicManager
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailActivity
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Topic detail page: with the topic module started at app start, opening a topic by its id
 * shows the topic page for that id; switched off, it opens nothing.
 */
@RunWith(RobolectricTestRunner::class)
class TopicInitializerTest {

    @Test
    fun startedTopicModuleOpensTheTopicPage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        // Topic id 42 is what the started intent must carry back as forum_id.
        TopicLauncher.getInstance().launch(host, 42L, EventParamHelper())

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(TopicDetailActivity::class.java.name, intent.component?.className)
        // The 0 default makes a missing extra fail the check instead of passing by chance.
        assertEquals(42L, intent.getLongExtra("forum_id", 0))
    }

    @Test
    fun switchedOffTopicPagesOpenNothing() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Disabling is global state, so the finally block turns it back on for every later test.
        TopicManager.setEnabled(false)
        try {
            TopicLauncher.getInstance().launch(host, 42L, EventParamHelper())
            assertNull(shadowOf(host).nextStartedActivity)
        } finally {
            TopicManager.setEnabled(true)
        }
    }
}
