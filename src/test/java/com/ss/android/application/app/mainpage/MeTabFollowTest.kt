/*
 * Calls MeTabAdapter.openFollow from a plain FragmentActivity host, takes the intent the host
 * started and builds FollowActivity from that same intent, so the extras the adapter set reach the
 * page. The page must stay open and show, in follow_fragment, a MainPageFragment whose arguments
 * select page 2.
 */
package com.ss.android.application.app.mainpage

import androidx.fragment.app.FragmentActivity
import com.ss.android.application.article.subscribe.FollowActivity
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MeTabFollowTest {

    @Test
    fun theMeTabFollowRowOpensTheFollowPageWithTheFollowFeed() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MeTabAdapter(host, EventParamHelper.INSTANCE).openFollow()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(FollowActivity::class.java.name, started.component!!.className)

        val page = Robolectric.buildActivity(FollowActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()

        assertFalse(page.isFinishing)
        val shown = page.supportFragmentManager.findFragmentById(R.id.follow_fragment)
        assertTrue(shown.toString(), shown is MainPageFragment)
        // requireArguments throws when the fragment has no arguments, so a missing bundle fails
        // here rather than reading a default 0.
        assertEquals(2, shown!!.requireArguments().getInt("current_page"))
    }
}
