/*
 * Robolectric tests of the Me tab's Posts list and of another user's profile. AnsweringServer
 * answers each request from its map, keyed by pieces of request URLs, and keeps the requests it
 * saw. The post and profile helpers build the JSON answers. find, actionOf and cards walk view
 * trees to reach the Me tab, each card's action button and the feed cards. meTabPosts signs in as
 * 55001, starts BottomTabMainActivity from the launch intent, taps Me and waits until two posts
 * show. Each test runs inside servedBy(server), and @After signs out and drains the main looper.
 */
package com.ss.android.application.app.nativeprofile

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.router.Router
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.core.launch.ViewPreloader
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.ProfileFragment
import com.ss.android.application.article.feed.ArticleListAdapter
import com.ss.android.application.article.feed.BaseFeedHolder
import com.ss.android.application.article.feed.feedListIn
import com.ss.android.application.article.feed.shownTitles
import com.ss.android.application.article.share.ArticleShareHelper2
import com.ss.android.application.article.share.ShareActionDialog
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.StatisticPages
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Managing my posts: signed in, the Me tab's Posts tab lists the user's posts, each card with its action;
 * Delete in the action's dialog, or in a post's share panel, deletes the post on the server and its card goes.
 * Another user's profile, opened after that, lists that user's posts, with no action on the cards.
 */
@RunWith(RobolectricTestRunner::class)
class MyPostsTest {

    /**
     * item_id and group_id share the id, which the delete body later carries as item_id.
     * behot_time falls as the id rises: 8101 gives 1700001899 and 8102 gives 1700001898.
     */
    private fun post(id: Long, title: String) =
        """{"cell_type":0,"group_id":$id,"item_id":$id,"title":"$title","list_style":1,"behot_time":${1700010000 - id}}"""

    /**
     * Each profile offers a single tab, with id post and shown name Posts.
     */
    private fun profile(id: Long) = """{"message":"success","data":{"user_id":$id,"name":"user $id","user_status":1,
        "privacy_status":1,"user_auth_info":"","description":"","tabs":[{"id":"post","show_name":"Posts"}]}}"""

    /**
     * The own profile and the other user's profile are answered under different keys. Each user's
     * feed is answered under category_parameter with that user's id: 55001 gets two posts and
     * 66002 gets one.
     */
    private val server = AnsweringServer(mapOf(
        "homepage?user_id=66002" to profile(66002),
        "profile/homepage" to profile(55001),
        "category_parameter=66002" to """{"message":"success","data":{"has_more":false,"items":[${post(9201, "Their post")}]}}""",
        "category_parameter=55001" to """{"message":"success","data":{"has_more":false,"items":[${post(8101, "My first post")},${post(8102, "My second post")}]}}""",
        "/article/pgc/delete" to """{"message":"success","data":{"code":0}}"""))

    @After
    fun signOut() {
        AccountDataManager.getInstance().clear(true)
        // Drains the main looper after sign-out, so work posted by clear has run before the next
        // test.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Depth-first, children in index order, returning the first TextView whose text equals the
     * string exactly, so "Me" does not match a longer label.
     */
    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** A card's action: of the buttons of its two status rows, the one shown. */
    private fun actionOf(view: View): View? = when {
        // isShown also requires every ancestor to be visible, so the button of a hidden status row
        // is skipped even when the button itself is VISIBLE.
        view.id == R.id.pgc_more_action && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { actionOf(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun cards(list: RecyclerView): List<View> {
        shownTitles(list)
        // Only attached child views are considered, and rows whose holder is not a FeedViewHolder
        // are dropped.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .filter { list.getChildViewHolder(it) is BaseFeedHolder.FeedViewHolder }
    }

    /** Signs in as 55001, opens the launcher and its Me tab, and returns the main page and its Posts list. */
    private fun meTabPosts(): Pair<BottomTabMainActivity, RecyclerView> {
        freeTheBackgroundPool()
        // Signing in before the main activity is built makes the Me tab belong to 55001, whose
        // feed the server answers with two posts.
        AccountDataManager.getInstance().applyAccountInfo(AccountInfo().apply { userId = 55001L; userName = "me" }, 0)
        val app = RuntimeEnvironment.getApplication()
        // NEW_TASK with RESET_TASK_IF_NEEDED are the flags a launcher tap puts on this intent.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val main = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup().get()
        // The cards that the start preloads carry the application's context, on which a card's action can't open
        // its dialog (it needs the Activity); this home feed shows no cards to take them.
        ViewPreloader.clearViews()
        var tab = find(main.findViewById(R.id.bottom_tab)!!, "Me")
        // The "Me" label need not be the clickable view, so the walk climbs parents until one is
        // clickable; a null tab then fails at the !!.
        while (tab != null && !tab.isClickable) tab = tab.parent as? View
        tab!!.performClick()
        // single() fails if the Me tab made no ProfileFragment or made more than one.
        val me = main.supportFragmentManager.fragments.filterIsInstance<ProfileFragment>().single()
        // Each pass advances the main looper 100 ms and counts the shown titles, stopping at 2,
        // the number of posts served for 55001. A list that is not built yet gives null, which
        // counts as none.
        idleUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); feedListIn(me.requireView())?.let { shownTitles(it) }.orEmpty().size == 2 }
        val list = feedListIn(me.requireView())!!
        assertEquals(listOf("My first post", "My second post"), shownTitles(list))
        return main to list
    }

    @Test
    fun eachOwnPostHasItsActionAndDeleteInItsDialogOrTheSharePanelRemovesIt() = servedBy(server) {
        val (main, list) = meTabPosts()
        val cards = cards(list)
        assertEquals(2, cards.size)
        // Every own card must have a shown action; the other user's card checked later must have
        // none.
        assertTrue(cards.all { actionOf(it) != null })

        actionOf(cards[0])!!.performClick()
        // The delete row is looked up in the dialog the action just opened, the latest one shown.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.my_post_delete_layout)!!.performClick()
        // Waits by title until the first card is gone, then the request log must hold the delete
        // POST for 8101 with has_repost 0.
        idleUntil { shownTitles(list) == listOf("My second post") }
        assertTrue(server.requests.any { it.endsWith("""/api/2/article/pgc/delete {"item_id":"8101","has_repost":0}""") })
        assertEquals(listOf("My second post"), shownTitles(list))

        // The share panel of the post (as its page's More opens it): Delete, then the confirm
        val left = (list.adapter as ArticleListAdapter).articles.single().article
        // The helper is built on the main Activity, so its panel is a real dialog that
        // ShadowDialog reports as the latest one.
        ArticleShareHelper2(main, EventParamHelper("MyPostsTest"), 201)
            .showShareDialog(left, StatisticPages.DetailActions.NAVIGATION_BAR_MORE)
        val panel = ShadowDialog.getLatestDialog() as ShareActionDialog
        // The listener is called directly with the panel and its decor view; first throws if no
        // item in the flattened groups has that action id.
        panel.listener.onItemClick(panel, panel.window!!.decorView, panel.items.flatten().first { it.action.actionId == 19 })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits until the adapter itself holds no article, not only until no title is shown.
        idleUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); (list.adapter as ArticleListAdapter).articles.isEmpty() }
        assertTrue(server.requests.any { it.endsWith("""/api/2/article/pgc/delete {"item_id":"8102","has_repost":0}""") })
        assertEquals(emptyList<String>(), shownTitles(list))
    }

    @Test
    fun anotherUsersProfileAfterTheOwnPostsListsThatUsersPostsWithoutActions() = servedBy(server) {
        val (main, _) = meTabPosts()

        // The user id goes in as a route parameter, and the activity the route starts is read from
        // the main activity's shadow.
        Router.buildRoute(main, "//topbuzz/user_profile").withParam("user_id", 66002L).open()
        val started = shadowOf(main).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val other = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
        // Waits for any title to show, then the list must hold exactly the other user's one post.
        idleUntil { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); feedListIn(other.window.decorView)?.let { shownTitles(it) }.orEmpty().isNotEmpty() }
        val list = feedListIn(other.window.decorView)!!
        assertEquals(listOf("Their post"), shownTitles(list))
        // The feed request must carry the other user's id, not the signed-in user's.
        assertTrue(server.requests.any { it.contains("/api/2/stream?") && it.contains("category_parameter=66002") })
        // single() fails unless there is exactly one card, and that card must have no shown
        // action.
        assertNull(actionOf(cards(list).single()))
    }
}
