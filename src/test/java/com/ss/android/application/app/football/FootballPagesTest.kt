/*
 * Drives three football pages in started activities, plus one direct load call. The page tests
 * idle the main looper, then poll every 100 ms for up to about ten seconds until the no_network
 * view turns visible, because loads finish off the main thread and post their results back. The
 * last test serves a failing candidate_list answer from an `AnsweringServer` and counts `onFinish`
 * calls.
 */
package com.ss.android.application.app.football

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bytedance.i18n.business.football.service.FootballService
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.application.app.football.cards.viewholder.FootballFollowManager
import com.ss.android.application.app.football.myfavor.favordialog.FavorSelectDialogFragment
import com.ss.android.application.app.football.schedule.FootballScheduleActivity
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.application.app.football.schedule.ScheduleFragment
import com.ss.android.article.mynews.br.R
import com.ss.android.network.utils.NetworkListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

/**
 * Football, on the started program: the guide page closes with its close button; the
 * schedule page of a league holds the schedule list and, when its matches cannot be loaded, shows
 * its empty page with the reason; the follow dialog opened through the football service shows its
 * retry page when the teams to follow cannot be loaded, a load that fails being reported finished once.
 */
@RunWith(RobolectricTestRunner::class)
class FootballPagesTest {

    @Test
    fun theGuideClosesWithItsCloseButton() {
        val activity = Robolectric.buildActivity(FootballGuideActivity::class.java).setup().get()

        // A tap on the close button is enough to start finishing the activity.
        activity.findViewById<View>(R.id.guide_close_btn).performClick()

        assertTrue(activity.isFinishing)
    }

    @Test
    fun aScheduleThatCannotLoadShowsItsEmptyPage() {
        // forum_type 2 and forum_id 7 are the league extras the schedule activity is started with.
        val intent = Intent(RuntimeEnvironment.getApplication(), FootballScheduleActivity::class.java)
            .putExtra("forum_type", 2).putExtra("forum_id", 7L)
        val activity = Robolectric.buildActivity(FootballScheduleActivity::class.java, intent).setup().get()
        // Runs posted work so the activity's fragment transaction is committed before the
        // container is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // The schedule list is a `ScheduleFragment` placed in the schedule container.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.football_schedule_fragment_container) is ScheduleFragment)

        val message = activity.findViewById<TextView>(R.id.no_network)
        var tries = 0
        // Polls up to 100 times, 100 ms apart, idling the main looper each round so posted results
        // reach the view.
        while (message.visibility != View.VISIBLE && tries++ < 100) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(View.VISIBLE, message.visibility)
        // Either reason passes, because the failed load may end as "no matches" or as "connection
        // lost".
        val reasons = listOf(activity.getString(R.string.no_match_available), activity.getString(R.string.the_network_connection_was_lost))
        assertTrue("shown: ${message.text}", message.text.toString() in reasons)
    }

    @Test
    fun theFollowDialogShowsRetryWhenItsTeamsCannotLoad() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // When opened through the service, the dialog is added to the activity's fragments under
        // the tag FavorSelectDialogFragment.
        ServiceManager.getService(FootballService::class.java)
            .showFavorDialog(activity, null, EventParamHelper("FootballPagesTest"))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("FavorSelectDialogFragment")
        assertTrue(dialog is FavorSelectDialogFragment)

        val message = dialog!!.requireView().findViewById<TextView>(R.id.no_network)
        var tries = 0
        // This is the same polling as the schedule test, waiting for the dialog's retry page.
        while (message.visibility != View.VISIBLE && tries++ < 100) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The retry page shows the generic failed text.
        assertEquals(activity.getString(R.string.failed), message.text.toString())
    }

    @Test
    fun theTeamsToFollowReportAFailedLoadOnce() {
        // Only candidate_list is answered, with message error and empty data, which gives the
        // failed load this test expects.
        val server = AnsweringServer(mapOf("football/candidate_list" to """{"message":"error","data":{}}"""))
        val finishes = AtomicInteger()
        servedBy(server) {
            FootballFollowManager.loadData(RuntimeEnvironment.getApplication(), object : NetworkListener {
                override fun onStart() {}
                override fun onFinish() {
                    finishes.incrementAndGet()
                }
            })
            // Waits up to about ten seconds for the first `onFinish`.
            var tries = 0
            while (finishes.get() == 0 && tries++ < 100) {
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
            }
            // Keeps idling for a short while after the first finish, so a second `onFinish` would
            // be counted and fail the check below.
            repeat(5) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        // Confirms that the request actually reached candidate_list, rather than the load failing
        // before anything was sent.
        assertTrue(server.requests.any { it.contains("football/candidate_list") })
        assertEquals(1, finishes.get())
    }
}
