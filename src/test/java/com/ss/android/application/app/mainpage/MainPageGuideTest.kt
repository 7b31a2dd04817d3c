/*
 * Launches the main page from the launcher intent and advances the main looper by 7.5 s, which
 * covers the 5 s and 2 s delays with half a second to spare, then looks the guide hand up by id.
 * It then posts FeedRefreshStartEvent on the default EventBus and drains the looper once. A null
 * from findViewById afterwards means the guide was taken out of the view hierarchy, not merely
 * hidden.
 */
package com.ss.android.application.app.mainpage

import android.content.Intent
import android.view.View
import com.ss.android.application.app.event.FeedRefreshStartEvent
import com.ss.android.article.mynews.br.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The main page loads its tabs 5 s after it shows, and 2 s later puts the pull-to-refresh guide over the
 * feed; the feed's next refresh takes the guide away.
 */
@RunWith(RobolectricTestRunner::class)
class MainPageGuideTest {

    @Test
    fun thePullToRefreshGuideShowsOnTheMainPageUntilTheFeedRefreshes() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup().get()
        // Advancing by less than 7 s would stop before the guide is added, and the first assertion
        // would fail.
        ShadowLooper.idleMainLooper(7500, TimeUnit.MILLISECONDS)
        assertNotNull(activity.findViewById<View>(R.id.pull_to_refresh_guide_hand))

        EventBus.getDefault().post(FeedRefreshStartEvent())
        ShadowLooper.idleMainLooper()
        assertNull(activity.findViewById<View>(R.id.pull_to_refresh_guide_hand))
    }
}
