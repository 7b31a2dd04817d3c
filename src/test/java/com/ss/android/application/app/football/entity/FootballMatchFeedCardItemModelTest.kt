/*
 * Builds a FootballMatchFeedCardItemModel with Gson from one JSON sample and checks it in two
 * ways. The first test writes the model into a Parcel, rewinds it, reads a copy back through the
 * model's own createFromParcel and compares the fields one by one. A field that the Parcelable
 * code drops or reads out of order therefore shows up as a wrong value. The second test checks
 * getDefaultTabPosition on the sample and on two hand-built items.
 */
package com.ss.android.application.app.football.entity

import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A football card item read from the feed's JSON keeps its match (teams, score, reminder state)
 * when it travels in a Parcel to the match detail page, and opens on the tab marked as default.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FootballMatchFeedCardItemModelTest {

    /**
     * Snake-case keys such as start_time, match_result, home_score, default_tab and share_url must
     * map onto the model's camel-case properties; only the second tab carries default_tab.
     */
    private val json = """
        {"tabs":[{"id":1,"name":"Live","url":"u1"},{"id":2,"name":"Stats","url":"u2","default_tab":true}],
         "league":{"id":"7","name":"Liga"},
         "match":{"id":"m42","name":"A vs B","status":7,"subscribed":true,"start_time":1700000000,
                  "teams":[{"id":"1","name":"A"},{"id":"2","name":"B"}],
                  "match_result":{"home_score":2,"away_score":1}},
         "share_url":"https://share.invalid/m42"}
    """.trimIndent()

    @Test
    fun parcelRoundTripKeepsTheMatch() {
        val item = Gson().fromJson(json, FootballMatchFeedCardItemModel::class.java)
        // The flag is set before writing, so the copy shows whether it crosses the Parcel.
        item.isLoading = true

        val parcel = Parcel.obtain()
        item.writeToParcel(parcel, 0)
        // Reading starts at the current position, so without rewinding to 0 createFromParcel would
        // begin after the written data.
        parcel.setDataPosition(0)
        val copy = FootballMatchFeedCardItemModel.createFromParcel(parcel)
        parcel.recycle()

        val match = copy.match!!
        assertEquals("m42", match.id)
        assertEquals(7, match.status)
        assertEquals(true, match.subscribed)
        // start_time arrives as a Long with the same number as in the JSON, with no unit
        // conversion.
        assertEquals(1700000000L, match.startTime)
        assertEquals(listOf("A", "B"), match.teams!!.map { it.name })
        assertEquals(2, match.matchResult!!.homeScore)
        assertEquals(1, match.matchResult!!.awayScore)
        assertEquals("Liga", copy.league!!.name)
        assertEquals("https://share.invalid/m42", copy.shareUrl)
        // isLoading is transient and is not parceled
        assertFalse(copy.isLoading)
    }

    @Test
    fun defaultTabIsTheMarkedOneOrMinusOne() {
        val item = Gson().fromJson(json, FootballMatchFeedCardItemModel::class.java)
        // The tab marked default is second in the array, so its position is 1.
        assertEquals(1, item.getDefaultTabPosition())

        val noDefault = FootballMatchFeedCardItemModel(tabs = listOf(FootballDetailTabItem(1, "Live", "u", null)), league = null)
        // A tab list in which no tab is marked default gives -1.
        assertEquals(-1, noDefault.getDefaultTabPosition())
        // A null tab list gives 0 rather than -1, so the two missing cases are told apart.
        assertEquals(0, FootballMatchFeedCardItemModel(tabs = null, league = null).getDefaultTabPosition())
    }
}
