package com.ss.android.application.article.feed.immersive

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.bytedance.retrofit2.c.a_2
import com.bytedance.ttnet_wrapper.answer
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.HomeFragment
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.ArticleRecentFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * On a phone's screen: the immersive video feed, opened from a home-feed video card or by its route, shows the
 * tapped video focused (undimmed, on the 48 dp line below the list's top) and handed to the player, and each swipe
 * moves focus and player to the next video; every video fills the screen's width and the list rests between swipes.
 * The served videos are portrait (720x1280). A card's open_url names the feed's category, 541, as the server gives it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ImmersiveVideoFeedActivityTest {

    private fun video(id: Long) = """{"cell_type":0,"group_id":$id,"item_id":$id,"title":"Clip $id","source":"Clips",""" +
        """"behot_time":${1_700_010_000 - id},"open_url":"sslocal://inner_opinion?category=541&group_id=$id",""" +
        """"video":{"id":"v$id","type":"native","immersive":1,"url_list":[{"text":"720p","urls":["https://videos.example/$id.mp4"]}]},""" +
        """"large_image":{"width":720,"height":1280,"url_list":[{"url":"https://images.example/$id.jpg"}]}}"""

    /** The home stream serves the three videos; the video feed (category 541) the ones after the tapped one. */
    private val server = a_2 { chain ->
        val url = chain.a().b()
        val ids = if (url.contains("category=541")) listOf(7102L, 7103L) else listOf(7101L, 7102L, 7103L)
        answer(chain.a(), if (!STREAM.containsMatchIn(url)) """{"message":"error"}"""
            else """{"message":"success","data":{"has_more":false,"items":[${ids.joinToString(",") { video(it) }}]}}""")
    }

    private fun home(fm: FragmentManager): HomeFragment? =
        fm.fragments.firstNotNullOfOrNull { it as? HomeFragment ?: home(it.childFragmentManager) }

    /** A finger's quick upward swipe over the list. */
    private fun swipe(list: RecyclerView) {
        val t = SystemClock.uptimeMillis()
        val (x, from, to) = Triple(list.width / 2f, list.height * 0.8f, list.height * 0.3f)
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0))
        for (i in 1..5) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, to, 0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /** Starts the launcher, opens the video feed with [open] for its home tab's first card, watches 7101, 7102, 7103. */
    private fun watch(open: (FragmentActivity, RecyclerView) -> Unit) = servedBy(server) {
        freeTheBackgroundPool()
        // a phone swiped by a finger is in touch mode, where a tapped cell takes no focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val main = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup().get()
        val homeList = (home(main.supportFragmentManager)!!.getCurrentFragment() as ArticleRecentFragment)
            .requireView().findViewById<RecyclerView>(R.id.article_list)
        idleUntil { (homeList.adapter as ArticleListAdapter).articles.size == 3 && homeList.childCount > 0 }
        open(main, homeList)
        val page = Robolectric.buildActivity(ImmersiveVideoFeedActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().get().getFragment()
        val list = page.requireView().findViewById<RecyclerView>(R.id.article_list)
        val adapter = list.adapter as ArticleListAdapter
        // past the main page's categories reload, 5 s after it first showed
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        for (id in listOf(7101L, 7102L, 7103L)) {
            if (id != 7101L) swipe(list)
            val tops = list.children.map { it.top }.toList()
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            assertEquals("the list rests", tops, list.children.map { it.top }.toList())
            val item = adapter.articles.single { it.article!!.mGroupId == id }
            val cell = list.findViewHolderForAdapterPosition(adapter.getItemPosition(item))!!.itemView
            val shown = listOf(item.selected, cell.top, cell.findViewById<View>(R.id.immersive_video_dark_cover).visibility,
                cell.findViewById<View>(R.id.immersive_video_container).width, page.videoPlayer?.article?.mGroupId)
            // focused, on the 48 dp line, undimmed, as wide as the screen, handed to the player
            val screen = list.resources.displayMetrics
            assertEquals(listOf(true, (48 * screen.density).toInt(), View.GONE, screen.widthPixels, id), shown)
        }
    }

    @Test
    fun aHomeFeedVideoCardOpensTheFeedAndSwipesMoveFocusAndPlayer() = watch { _, homeList ->
        homeList.findViewHolderForAdapterPosition((homeList.adapter as ArticleListAdapter).headerCount)!!.itemView.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the wait for a second tap
    }

    @Test
    fun theRouteOpensTheFeedAndSwipesMoveFocusAndPlayer() = watch { main, homeList ->
        val card: FeedItem = (homeList.adapter as ArticleListAdapter).articles[0]
        ImmersiveVideoFeedActivity.launch(main, null, card, 1, 7101L, "0", null, null, "541", false)
    }

    private companion object {
        val STREAM = Regex("/api/\\d+/stream\\?")
    }
}
