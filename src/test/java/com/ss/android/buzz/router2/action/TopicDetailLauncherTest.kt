/*
 * Checks TopicDetailLauncher end to end. The launcher is called from a real host Activity, and the
 * intent it starts is captured from the host's shadow. That intent then builds a real
 * TopicDetailActivity, whose fragment container must hold a TopicDetailFragment with 42 under
 * forum_id.
 */
package com.ss.android.buzz.router2.action

import android.app.Activity
import android.os.Bundle
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailActivity
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailFragment
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TopicDetailLauncherTest {

    @Test
    fun theSuperTopicRouteOpensTheTopicPage() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        TopicDetailLauncher().openTopicDetail(host, 42L, Bundle())

        val intent = shadowOf(host).nextStartedActivity
        assertEquals(TopicDetailActivity::class.java.name, intent.component?.className)
        // setup() drives the page through create, start and resume with the captured intent, so
        // the id has to survive from the launcher's intent into the fragment's arguments. The cast
        // on the next line fails the test if the container holds another fragment or none.
        val page = Robolectric.buildActivity(TopicDetailActivity::class.java, intent).setup().get()
        val fragment = page.supportFragmentManager.findFragmentById(R.id.fragment_container) as TopicDetailFragment
        assertEquals(42L, fragment.requireArguments().getLong("forum_id"))
    }
}
