/*
 * Exercises HashtagDetailActivity from opening to display. The open helper starts the page from a
 * host activity, and that host's started-activity queue yields the intent the page is built from.
 * setHashtagInfo then fills the name and a pager of stream fragments, each carrying its category
 * and forum id as arguments. Two tests install a server with servedBy. One routes a hashtag_detail
 * link through SchemaRouter and waits for the head request's two tabs. The other opens a page with
 * type 4 and waits for the league info named by the id. The rest check follower counting and that
 * a page without a forum id closes.
 */
package com.ss.android.application.app.opinions.hashtag

import android.app.Activity
import android.widget.TextView
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.answer
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.schema.SchemaRouter
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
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
 * The hashtag page: a hashtag click opens it for the forum id; once the hashtag's info is there, its name shows
 * and the pager holds the hashtag's stream (a feed fragment with its category and forum id); a league's page asks the
 * league's info for its id.
 */
@RunWith(RobolectricTestRunner::class)
class HashtagDetailActivityTest {

    @Test
    fun hashtagPageShowsInfoAndItsStream() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HashtagDetailActivity.open(host, EventParamHelper("card"), "321", 0, "click", "cats")

        // The host's queue holds the intent that open started, which is checked to target
        // HashtagDetailActivity before the page is built from it.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(HashtagDetailActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(HashtagDetailActivity::class.java, intent).setup().get()

        val info = HashtagInfo().apply {
            id = 321L
            name = "cats"
            talkCount = 3
        }
        // The info is set directly, so this test needs no network.
        page.setHashtagInfo(info)
        ShadowLooper.idleMainLooper()

        // The name is shown with a leading #: "cats" becomes "#cats".
        assertEquals("#cats", page.findViewById<TextView>(R.id.name).text.toString())
        val pager = page.findViewById<ViewPager>(R.id.hashtag_detail_pager)
        // Without a served tab list the pager holds exactly one page, titled with the trending
        // string.
        assertEquals(1, pager.adapter!!.count)
        assertEquals(page.getString(R.string.hashtag_detail_trending), pager.adapter!!.getPageTitle(0))
        // instantiateItem creates the page's fragment, so its arguments can be read.
        val stream = pager.adapter!!.instantiateItem(pager, 0) as Fragment
        assertTrue(stream.toString(), stream is HashtagDetailFragment)
        assertEquals("520", stream.requireArguments().getString("category"))
        // The page was opened with the string "321", but the fragment receives the forum id as the
        // Long 321.
        assertEquals(321L, stream.requireArguments().getLong("forum_id"))
    }

    /** The server answers the page's head request with the hashtag and two stream tabs. */
    private val server = object : a_2 {
        override fun a(chain: a_2.a_3): w<*> {
            val url = chain.a().b()
            // Only a head request naming forum_id=321 gets the success body with two stream tabs;
            // any other request gets an error body.
            return answer(chain.a(), if ("/forum/home/head" in url && "forum_id=321" in url) {
                """{"message":"success","data":{"id":321,"name":"cats","impr_id":"i1","stream_tab_list":[
                    {"tab_name":"Hot","category":"520"},{"tab_name":"New","category":"521"}]}}"""
            } else """{"message":"error"}""")
        }
    }

    @Test
    fun aHashtagLinkShowsTheServedHashtagWithItsTwoTabs() = servedBy(server) {
        val app = RuntimeEnvironment.getApplication()
        freeTheBackgroundPool()
        AppData.getInstance().initContext(app)
        assertTrue(SchemaRouter.getInstance().openSchema(app, "sslocal://topbuzz/hashtag_detail?forum_id=321", null))
        val page = Robolectric.buildActivity(HashtagDetailActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        val pager = page.findViewById<ViewPager>(R.id.hashtag_detail_pager)
        // Waits until the pager holds the two served tabs.
        idleUntil { pager.adapter!!.count == 2 }

        assertEquals("#cats", page.findViewById<TextView>(R.id.name).text.toString())
        // The tab titles come from tab_name, in the order the server lists them.
        assertEquals(listOf("Hot", "New"), (0..1).map { pager.adapter!!.getPageTitle(it).toString() })
    }

    /** The server answers a league's info only when the request names the league's id. */
    private val leagueServer = object : a_2 {
        override fun a(chain: a_2.a_3): w<*> {
            val url = chain.a().b()
            // The regex accepts id=321 only as a whole parameter, following ? or & and ending at &
            // or the end of the URL, so id=3210, or forum_id=321 on its own, does not match.
            return answer(chain.a(), if ("football/league/info" in url && Regex("[?&]id=321(&|$)").containsMatchIn(url)) {
                """{"message":"success","data":{"id":321,"name":"liga"}}"""
            } else """{"message":"error"}""")
        }
    }

    @Test
    fun aLeagueHashtagShowsTheServedLeague() = servedBy(leagueServer) {
        freeTheBackgroundPool()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With type 4 the name has to come from the league info request, since this server answers
        // nothing else with success.
        HashtagDetailActivity.open(host, EventParamHelper("card"), "321", 4, "click", "liga")
        val page = Robolectric.buildActivity(HashtagDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        val name = page.findViewById<TextView>(R.id.name)
        // The league name shows as "liga", without the # that a hashtag name gets.
        idleUntil { name.text.toString() == "liga" }

        assertEquals("liga", name.text.toString())
    }

    /**
     * forumId may be null, so the page's handling of a missing id can be tested.
     */
    private fun openPage(forumId: String?): HashtagDetailActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HashtagDetailActivity.open(host, EventParamHelper("card"), forumId, 0, "click", "cats")
        return Robolectric.buildActivity(HashtagDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
    }

    @Test
    fun aFollowEventCountsOnceForTheShownHashtag() {
        val page = openPage("321")
        page.setHashtagInfo(HashtagInfo().apply {
            id = 321L
            name = "cats"
            followerCount = 10
        })
        // The repeated event must not count again, and the event for id 999 belongs to another
        // hashtag, so only the first one changes the count: 10 + 1 = 11.
        page.onSubscribeChanged(321L, true, 1)
        page.onSubscribeChanged(321L, true, 1)
        page.onSubscribeChanged(999L, true, 1)

        assertEquals("11", page.findViewById<TextView>(R.id.hash_tag_follower_count).text.toString())
    }

    @Test
    fun withoutAForumIdThePageCloses() {
        // With no forum id the page finishes itself during setup.
        assertTrue(openPage(null).isFinishing)
    }
}
