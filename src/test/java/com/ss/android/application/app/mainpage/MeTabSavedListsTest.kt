/*
 * Runs inside StreamServer.serve, so the lists load the cards that server provides. For each of
 * the three rows it calls the MeTabAdapter method, starts whatever activity class the resulting
 * intent names and idles the looper for 100 ms. It then uses idleUntil until that page's feed list
 * shows titles, and expects exactly StreamServer.TITLES. Because the class is read from the
 * intent, each row is checked against the page it actually opens.
 */
package com.ss.android.application.app.mainpage

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.article.feed.StreamServer
import com.ss.android.application.article.feed.feedListIn
import com.ss.android.application.article.feed.shownTitles
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The Me tab's Saved, History and Liked rows open their lists, whose rows show the titles of the cards the server keeps. */
@RunWith(RobolectricTestRunner::class)
class MeTabSavedListsTest {

    @Test
    fun savedHistoryAndLikedShowTheirServedCards() {
        val server = StreamServer()
        server.serve {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val me = MeTabAdapter(host, EventParamHelper.INSTANCE)
            for (open in listOf({ me.openSavedStories() }, { me.openHistory("me_tab") }, { me.openLikes("me_tab") })) {
                open()
                val intent = shadowOf(host).nextStartedActivity
                @Suppress("UNCHECKED_CAST")
                val page = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
                    .setup().get()
                // the lists load once their first resume is past (50 ms later)
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                val titles = { feedListIn(page.window.decorView)?.let { shownTitles(it) }.orEmpty() }
                // Waits for the asynchronous load instead of using a fixed delay; each evaluation
                // of titles looks for the list again, in case it is added late.
                idleUntil { titles().isNotEmpty() }
                // The class name is the failure message, so it shows which of the three lists
                // differed.
                assertEquals(intent.component!!.className, StreamServer.TITLES, titles())
            }
        }
    }
}
