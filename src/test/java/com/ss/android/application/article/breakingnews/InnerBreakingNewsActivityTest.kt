/*
 * Opens the inner breaking-news page through the router from a plain host activity, catches the
 * intent the router starts, and builds the page from it with Robolectric. It then checks what the
 * page shows: the two titles passed as route parameters, the BreakingNewsFragment placed in its
 * container with category 544, and the list adapter that holds one header above the articles.
 */
package com.ss.android.application.article.breakingnews

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.router.SmartRouter
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The breaking-news inner feed: the carousel's route //inner_topstory opens the page with the clicked
 * story's title and sub title, and its feed (category 544) keeps the story header on top of the list.
 */
@RunWith(RobolectricTestRunner::class)
class InnerBreakingNewsActivityTest {

    @Test
    fun carouselRouteOpensTheStoryFeed() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The route is chosen by path alone. The three parameters travel in the intent that the
        // page later reads.
        SmartRouter.buildRoute(host, "//inner_topstory")
            .withParam("click_position_title", "Storm warning")
            .withParam("click_position_sub_title", "Live updates")
            .withParam("group_id", 99L)
            .open()

        // The router only starts the activity. The page is built separately from the captured
        // intent, so its lifecycle runs under Robolectric.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(InnerBreakingNewsActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(InnerBreakingNewsActivity::class.java, intent).setup().get()

        assertEquals("Storm warning", page.findViewById<TextView>(R.id.title_of_inner_breaking_news).text.toString())
        assertEquals("Live updates", page.findViewById<TextView>(R.id.sub_title_of_inner_breaking_news).text.toString())
        val fragment = page.supportFragmentManager.findFragmentById(R.id.inner_breaking_news_container)
        // The message prints the fragment, so a failure shows what was found instead.
        assertTrue(fragment.toString(), fragment is BreakingNewsFragment)
        assertEquals("544", fragment!!.requireArguments().getString("category"))
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.article_list).adapter as ArticleListAdapter
        // There is one header, the story header, so article rows start at adapter position 1.
        assertEquals(1, adapter.headerCount)
        // Position 0, the header, must have view type 107.
        assertEquals(107, adapter.getItemViewType(0))
    }
}
