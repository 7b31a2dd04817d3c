package com.ss.android.application.article.breakingnews

import android.app.Activity
import android.widget.TextView
import com.bytedance.router.h
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Job 18: a click on the breaking-news carousel opens the route //inner_topstory, the inner feed of the top
 * stories (category 544) under the clicked story's title; its back button closes the page.
 */
@RunWith(RobolectricTestRunner::class)
class InnerBreakingNewsActivityTest {

    @Test
    fun theCarouselRouteOpensTheTopStoriesFeed() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        h.a(host, "//inner_topstory").a("click_position_title", "Storm warnings")
            .a("click_position_sub_title", "Weather desk").a("category_parameter", "77").a()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(InnerBreakingNewsActivity::class.java.name, intent.component?.className)

        val page = Robolectric.buildActivity(InnerBreakingNewsActivity::class.java, intent).setup().get()
        assertEquals("Storm warnings", page.findViewById<TextView>(R.id.title_of_inner_breaking_news).text.toString())
        assertEquals("Weather desk", page.findViewById<TextView>(R.id.sub_title_of_inner_breaking_news).text.toString())
        val feed = page.supportFragmentManager.findFragmentById(R.id.inner_breaking_news_container)
        assertTrue(feed.toString(), feed is BreakingNewsFragment)
        assertEquals("544", feed!!.requireArguments().getString("category"))

        page.findViewById<android.view.View>(R.id.breaking_news_title_bar_back).performClick()
        assertTrue(page.isFinishing)
    }
}
