/*
 * Drives OpinionDetailActivity under Robolectric in two ways. The open helper stores a one-item
 * FeedPageState in AppData under list type 1 and a per-test key, then starts the activity with
 * that type and key plus the group and item ids, so the page finds its post without any network.
 * Those tests check the no-image body's title, the fragment the page creates, and the deleted
 * notice. The last test instead routes a post_detail link through SchemaRouter, lets a server
 * installed by servedBy answer the full-article request, and waits until the served title shows.
 */
package com.ss.android.application.app.opinions.detail

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.retrofit2.c.a_2
import com.bytedance.ttnet_wrapper.answer
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil

/**
 * Opinion detail page: the page opened from a feed card shows the post that the feed
 * handed over (AppData's page state under list type + key) in the body of its style, and a
 * deleted post shows the deleted notice instead of the body.
 */
@RunWith(RobolectricTestRunner::class)
class OpinionDetailActivityTest {

    /**
     * Each test passes its own key, which keeps its state apart from the others in the shared
     * AppData instance.
     */
    private fun open(article: Article, key: String): OpinionDetailActivity {
        // Position 0 points at the single item, which is the post the page is expected to show.
        AppData.getInstance().putFeedPageState(FeedPageState().apply {
            items = listOf(FeedItem("545", "feed", 0L, article))
            position = 0
        }, 1, key)
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionDetailActivity::class.java)
            .putExtra("list_type", 1)
            .putExtra("article_list_data_key", key)
            .putExtra("group_id", article.mGroupId)
            .putExtra("item_id", article.mItemId)
        // setup() drives the activity through create, start, resume and visible, so the view tree
        // exists before the looper is idled.
        val activity = Robolectric.buildActivity(OpinionDetailActivity::class.java, intent).setup().get()
        // Runs the work posted to the main looper, so the body is bound before the assertions read
        // it.
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun textPostOpensWithItsText() {
        val activity = open(Article(201L, 201L, 0).apply {
            mTitle = "Opinion shown on its detail page"
            mListStyle = 47
        }, "opinion-detail-201")

        val title = activity.findViewById<TextView>(R.id.opinion_content_body_layout_no_image_kol_title)
        assertEquals("Opinion shown on its detail page", title.text.toString())
        // For a style-47 post the page must create OpinionDetailFragment as its body fragment.
        assertTrue(activity.createFragment() is OpinionDetailFragment)
    }

    @Test
    fun deletedPostShowsTheDeletedNotice() {
        val activity = open(Article(202L, 202L, 0).apply {
            mListStyle = 47
            setDeleted(true)
        }, "opinion-detail-202")

        // For a deleted post the notice is visible and the comment container is gone, so both
        // visibilities are asserted.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.opinion_delete_text).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.opinion_detail_comment_container).visibility)
    }

    /** The server answers the post's full article at the api host; anything else fails. */
    private val server = a_2 { chain ->
        val url = chain.a().b()
        // Only a URL that begins with the api host and the full-article path for group and item
        // 203 gets the success body; its title and source are what the page later shows.
        answer(chain.a(), if (url.startsWith("https://${HostConfig.iHost}/api/2/article/full/1/203/203/")) {
            """{"message":"success","data":{"group_id":203,"item_id":203,"list_style":47,"title":"Served post",
                "source":"Ana","content":"<p>Served post</p>"}}"""
        } else """{"message":"error"}""")
    }

    @Test
    fun aPostLinkShowsTheServedPost() = servedBy(server) {
        freeTheBackgroundPool()
        val app = RuntimeEnvironment.getApplication()
        AppData.getInstance().initContext(app)
        // The assertion requires openSchema to report the post_detail link as handled; the page is
        // then built from the intent the routing started on the application.
        assertTrue(SchemaRouter.getInstance().openSchema(app, "sslocal://post_detail?group_id=203&item_id=203", null))
        val activity = Robolectric.buildActivity(OpinionDetailActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        // The view is looked up again on every check, with null-safe calls, because the body may
        // not be inflated until the served post arrives.
        val title = { activity.findViewById<TextView>(R.id.opinion_content_body_layout_no_image_kol_title) }
        idleUntil { title()?.text?.toString() == "Served post" }

        // The title bar name shows the source field of the served article, "Ana".
        assertEquals("Ana", activity.findViewById<TextView>(R.id.opinion_title_bar_name).text.toString())
    }
}
