package com.ss.android.application.article.feed

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.router.SmartRouter
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.HomeFragment
import com.ss.android.application.app.schema.SchemaRouter
import com.ss.android.application.article.breakingnews.InnerBreakingNewsActivity
import com.ss.android.application.article.detail.NewDetailActivity
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The feeds ask the server's stream and show what it serves (their rows show the titles). The launcher's home tab shows the
 * served cards and a pull asks for newer ones; its cards scroll and recycle, and a tap opens the detail page; a
 * channel link and the breaking-news inner feed show their cards; a cell without a group id is left out.
 */
@RunWith(RobolectricTestRunner::class)
class FeedStreamTest {

    private fun find(fm: FragmentManager): HomeFragment? =
        fm.fragments.firstNotNullOfOrNull { it as? HomeFragment ?: find(it.childFragmentManager) }

    private fun listOf(page: Activity): RecyclerView = page.findViewById(R.id.article_list)

    private fun listOf(page: ArticleRecentFragment): RecyclerView = page.requireView().findViewById(R.id.article_list)

    private fun host(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private lateinit var launcher: ActivityController<BottomTabMainActivity>

    /** Starts the launcher and gives its home tab's feed page once the served cards came. */
    private fun launchHomeTab(): ArticleRecentFragment {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        launcher = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup()
        val activity = launcher.get()
        val page = find(activity.supportFragmentManager)!!.getCurrentFragment() as ArticleRecentFragment
        idleUntil { shownTitles(listOf(page)).size >= 3 }
        return page
    }

    /** Opens the sslocal channel link and gives the page it starts once its cards came. */
    private fun openChannel(server: StreamServer, category: String): FragmentActivity {
        val host = host()
        AppData.getInstance().initContext(RuntimeEnvironment.getApplication())
        assertTrue(SchemaRouter.getInstance().openSchema(host, "sslocal://channel?category=$category", null))
        val page = Robolectric.buildActivity(CategoryActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        idleUntil { server.requests.isNotEmpty() && shownTitles(listOf(page)).isNotEmpty() }
        return page
    }

    @Test
    fun homeTabShowsTheServedCardsAndAPullAsksForNewerOnes() {
        val server = StreamServer()
        server.serve {
            val page = launchHomeTab()
            assertEquals(StreamServer.TITLES, shownTitles(listOf(page)))

            val pull = page.requireView().findViewById<SwipeRefreshLayout>(R.id.article_list_refresh_layout)
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            val asked = server.requests.size
            (listener.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            // a request for the cards newer than the top one (the list may also ask for older ones on its end)
            val newer = { server.requests.drop(asked).any { it.contains("min_behot_time=1.7000001E9") } }
            idleUntil { newer() && !pull.isRefreshing }
            assertTrue(server.requests.toString(), newer())
        }
    }

    @Test
    fun homeCardsOpenTheDetailOnATapAndScrollAndRecycle() {
        StreamServer().serve {
            val page = launchHomeTab()
            val list = listOf(page)
            page.onCategoriesLoaded() // the category list came: the page puts its notify row on top
            // a short window, so that scrolling recycles the notify row and the cards
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 120)
            assertEquals(101, list.adapter!!.getItemViewType(0))

            list.findViewHolderForAdapterPosition((list.adapter as ArticleListAdapter).headerCount)!!.itemView.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the wait for a second tap
            val detail = shadowOf(page.requireActivity()).nextStartedActivity
            assertEquals(NewDetailActivity::class.java.name, detail.component!!.className)

            list.scrollBy(0, 5000)
            list.scrollBy(0, -5000)
            assertEquals(StreamServer.TITLES, shownTitles(list))
        }
    }

    @Test
    @Config(qualifiers = "h560dp") // a screen a little shorter than the three cards
    fun afterTheCategoryReloadTheCardsShowInOrderUnderOneNotifyRow() {
        StreamServer().serve {
            val page = launchHomeTab()
            val list = listOf(page)
            val adapter = list.adapter as ArticleListAdapter
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS) // message 1001: the categories are reloaded, the notify row comes
            for (dy in listOf(5000f, -5000f)) { // a drag down and back up
                val t = SystemClock.uptimeMillis()
                listOf(MotionEvent.ACTION_DOWN to 250f, MotionEvent.ACTION_MOVE to 250f - dy, MotionEvent.ACTION_UP to 250f - dy)
                    .forEachIndexed { i, (action, y) -> list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000L, action, 540f, y, 0)) }
                ShadowLooper.idleMainLooper()
                val rows = (0 until list.childCount).flatMap { textsOf(list.getChildAt(it)) }.filter { it in StreamServer.TITLES }
                assertEquals(StreamServer.TITLES, rows)
            }

            launcher.pause().stop().restart().start().resume()
            ShadowLooper.idleMainLooper()
            assertEquals(1, (0 until adapter.itemCount).count { adapter.getItemViewType(it) == 101 })
        }
    }

    @Test
    fun channelLinkAndBreakingNewsFeedShowTheirServedCards() {
        val server = StreamServer()
        server.serve {
            val channel = openChannel(server, "news_sports")
            assertTrue(server.requests[0], server.requests[0].contains("category=news_sports"))
            assertEquals(StreamServer.TITLES, shownTitles(listOf(channel)))

            val host = host()
            SmartRouter.buildRoute(host, "//inner_topstory").withParam("group_id", 99L).open()
            val story = Robolectric.buildActivity(InnerBreakingNewsActivity::class.java, shadowOf(host).nextStartedActivity)
                .setup().get()
            idleUntil { shownTitles(listOf(story)).isNotEmpty() }
            assertEquals(StreamServer.TITLES, shownTitles(listOf(story)))
        }
    }

    @Test
    fun aCellWithoutGroupIdIsLeftOut() {
        val server = StreamServer(StreamServer.item(5001, "Harbour bridge reopens", "City Desk", 1700000100) +
            """,{"cell_type":0,"title":"No id","source":"Nowhere","behot_time":1700000090}""")
        server.serve {
            assertEquals(listOf("Harbour bridge reopens"), shownTitles(listOf(openChannel(server, "news_tech"))))
        }
    }
}
