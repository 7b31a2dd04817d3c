/*
 * Runs detail pages end to end. Each test points the network client at an interceptor that logs
 * every request and answers from a fixed map by path. It then opens a link through SchemaRouter,
 * builds the Activity from the recorded intent, and waits with idleUntil before asserting on
 * views, the shown Article and the logged requests. The client config read at construction is put
 * back after each test.
 */
package com.ss.android.application.article.detail

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.bytedance.retrofit2.a.c
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.answer
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.article.detail.newdetail.ArticleDetailFragment
import com.ss.android.application.article.detail.newdetail.VideoDetailFragment
import com.ss.android.application.article.detail.newdetail.comment.CommentBottomBarFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/**
 * Detail pages from a link: sslocal://detail opens the page its detail_type names, and the page shows what
 * the app's server (TTNet's interceptor setting here) answers: the article with its comments, or the video in
 * its player.
 */
@RunWith(RobolectricTestRunner::class)
class DetailLinkTest {
    private val requests = Collections.synchronizedList(mutableListOf<String>())

    /** The server's answers by path; anything else is answered with an error. */
    private val answers = mapOf(
        "/1/7001/7001/" to """{"message":"success","data":{"group_id":7001,"item_id":7001,"article_type":0,
            "title":"Rain in Lisbon","source":"Daily Post","content":"<p>The body</p>"}}""",
        "/1/7002/7002/" to """{"message":"success","data":{"group_id":7002,"item_id":7002,"article_type":1,
            "article_url":"https://video.example/v77","detail_type":5,"has_video":true,"title":"A goal",
            "content":"<p>A goal</p>","video":{"id":"v77","type":"native","site":"native"}}}""",
        "/comment/comments" to """{"message":"success","data":{"total_count":3,"has_more":false,"data":[
            {"id":11,"text":"first","user_name":"Ana"},{"id":12,"text":"second","user_name":"Bo"},
            {"id":13,"text":"third","user_name":"Cy"}]}}""",
        "/comment/post_comment" to """{"message":"success","data":{"id":14,"text":"mine","user_name":"Me"}}"""
    )

    private val server = object : a_2 {
        override fun a(chain: a_2.a_3): w<*> {
            val request: c = chain.a()
            val sent = java.io.ByteArrayOutputStream().also { request.d()?.a(it) }
            // Each entry joins the a() and b() strings and whatever d() writes into the buffer
            // with single spaces. When nothing is written, the entry ends in a trailing space,
            // like the GET entry checked below.
            requests.add(request.a() + " " + request.b() + " " + sent)
            // Keys are tried in mapOf's insertion order, and the first one contained in b() wins.
            // For example, a b() holding /1/7002/7002/ gets the video JSON, and no match gets the
            // error JSON.
            val body = answers.entries.firstOrNull { request.b().contains(it.key) }?.value ?: """{"message":"error"}"""
            return answer(request, body)
        }
    }

    /**
     * This is read when JUnit builds the instance, before serve runs, so stopServing restores
     * whatever config the client had before this test.
     */
    private val previous = TTNetManager.INSTANCE.config

    @Before
    fun serve() {
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), answeringConfig(server))
        freeTheBackgroundPool()
    }

    @After
    fun stopServing() = TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), previous)

    /** Opens the link as the app does and starts the Activity it asks for. */
    private fun open(link: String): NewDetailActivity {
        val app = RuntimeEnvironment.getApplication()
        AppData.getInstance().initContext(app)
        // openSchema must return true, so a link the router does not take fails here rather than
        // at nextStartedActivity.
        assertTrue(SchemaRouter.getInstance().openSchema(app, link, null))
        // Robolectric only records started intents. The Activity is built by hand from the
        // recorded intent, so its extras are kept.
        val started: Intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(started.component!!.className) as Class<NewDetailActivity>
        return Robolectric.buildActivity(type, started).setup().get()
    }

    private fun articlePage(): Pair<NewDetailActivity, ArticleDetailFragment> {
        val page = open("sslocal://detail?group_id=7001&item_id=7001")
        idleUntil { page.fragment is ArticleDetailFragment }
        return page to page.fragment as ArticleDetailFragment
    }

    @Test
    fun anArticleLinkOpensTheArticlePageWithTheServedArticle() {
        val (page, _) = articlePage()
        val webView = page.findViewById<WebView>(R.id.top_webview)
        idleUntil { shadowOf(webView).lastLoadDataWithBaseURL != null }

        assertEquals(NewDetailActivity::class.java, page.javaClass)
        // The expected entry must match exactly, trailing space included. Its path holds
        // /1/7001/7001/, which is what picked the article answer; the failure message lists every
        // logged request.
        assertTrue(requests.toString(), "GET https://${HostConfig.iHost}/api/2/article/full/1/7001/7001/0 " in requests)
        assertEquals("<p>The body</p>", shadowOf(webView).lastLoadDataWithBaseURL.data)
        assertEquals("Rain in Lisbon", page.article.mTitle)
        assertEquals("Daily Post", page.findViewById<TextView>(R.id.detail_titlebar_title).text.toString())
    }

    @Test
    fun aVideoLinkOpensTheVideoPageWhosePlayerGetsTheServedVideo() {
        val page = open("sslocal://detail?group_id=7002&item_id=7002&detail_type=5")
        // Waits through both the fragment change and the player controller getting its article,
        // since either may still be null.
        idleUntil { (page.fragment as? VideoDetailFragment)?.videoController?.article != null }

        assertEquals(NewVideoDetailActivity::class.java, page.javaClass)
        val played = (page.fragment as VideoDetailFragment).videoController.article
        assertEquals("v77", played.mVideo.id)
        assertEquals("A goal", played.mTitle)
    }

    /** The comment rows as the page's list shows them (its adapter without the list's footer). */
    private fun rows(fragment: ArticleDetailFragment): List<View> {
        val list = fragment.requireView().findViewById<ListView>(R.id.bottom_listview)
        // The list's adapter is a HeaderViewListAdapter because of its footer. wrappedAdapter
        // gives the comment rows alone.
        val comments = (list.adapter as HeaderViewListAdapter).wrappedAdapter
        idleUntil { comments.count >= 3 }
        // Each row is inflated fresh with a null convertView, so every rows call builds new views
        // from the adapter's current data.
        return (0 until comments.count).map { comments.getView(it, null, list) }
    }

    /** The requests that the action sends (once it has sent one). */
    private fun sentAfter(action: () -> Unit): List<String> {
        val before = requests.size
        action()
        // Waits for at least one new entry. Requests logged after the wait ends are not in the
        // returned copy.
        idleUntil { requests.size > before }
        return requests.drop(before)
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun theCommentListShowsTheServedCommentsWhoseLikeAndReplySendRequests() {
        val (_, fragment) = articlePage()
        val rows = rows(fragment)

        assertEquals(listOf("Ana", "Bo", "Cy"), rows.map { text(it, R.id.ss_user) })
        assertEquals(listOf("first", "second", "third"), rows.map { text(it, R.id.ss_content) })
        val liked = sentAfter { rows[0].findViewById<View>(R.id.comment_like).performClick() }
        // \W* lets "=", quotes or a colon follow comment_id, and \b stops 11 from matching a
        // longer number such as 110.
        assertTrue(liked.toString(), liked.any { "batch_item_action" in it && Regex("comment_id\\W*11\\b") in it })
        val replied = sentAfter { rows[1].findViewById<View>(R.id.comment_reply).performClick() }
        assertTrue(replied.toString(), replied.any { Regex("comment_id\\W*12\\b") in it })
    }

    @Test
    fun aCommentPostedFromTheBottomBarComesFirstInTheList() {
        val (page, fragment) = articlePage()
        rows(fragment)

        page.findViewById<View>(R.id.detail_toolbar_write_comment).performClick()
        idleUntil { fragment.childFragmentManager.findFragmentByTag(CommentBottomBarFragment.TAG)?.view != null }
        val bar = fragment.childFragmentManager.findFragmentByTag(CommentBottomBarFragment.TAG)!!.requireView()
        bar.findViewById<TextView>(R.id.comment_bottom_bar_input).text = "mine"
        bar.findViewById<View>(R.id.comment_bottom_bar_send).performClick()
        // Four rows are the three served comments plus the posted one, which the post_comment
        // answer returns with text "mine".
        idleUntil { rows(fragment).size == 4 }

        assertEquals("mine", text(rows(fragment)[0], R.id.ss_content))
    }
}
