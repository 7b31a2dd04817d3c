/*
 * Drives the shared BitRateManager singleton with a four-rendition list that holds two 480p
 * entries, at 800 and 700. With a network default of 480, selectQuality picks the 700 entry. With
 * the viewer's preferred 720 it picks 720p and counts one upgrade, which reset clears.
 */
package com.ss.android.application.article.video.bitrate

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The video's rendition is picked from its list by the network's default resolution or the viewer's pick. */
@RunWith(RobolectricTestRunner::class)
class BitRateManagerTest {

    private val manager = BitRateManager.getInstance()

    private fun rendition(label: String, bitRate: Int) = VideoUrlInfo().apply {
        text = label
        this.bitRate = bitRate
        urls = mutableListOf("http://127.0.0.1/$label.mp4")
    }

    /**
     * Two entries share the 480p label, so the choice between them rests on bitrate alone.
     */
    private val list = object : VideoQualityProvider {
        override fun getQualityInfoList(): List<VideoQualityInfo> =
            listOf(rendition("360p", 400), rendition("480p", 800), rendition("480p", 700), rendition("720p", 1500))
    }

    /**
     * The manager is a singleton kept across tests, so each test's manual bitrate, configuration
     * and counters are put back here.
     */
    @After
    fun tearDown() {
        manager.setManualBitrate(0)
        manager.configure(480, false, false)
        manager.reset()
    }

    @Test
    fun theNetworkDefaultPicksTheLightestRenditionOfItsResolution() {
        manager.configure(480, false, false)
        val picked = manager.selectQuality(list)
        assertEquals("480p", picked.qualityName)
        assertEquals(700, picked.bitrate)
    }

    @Test
    fun aHigherPickByTheViewerWinsAndCountsAsAnUpgradeUntilReset() {
        manager.configure(480, true, true)
        manager.setPreferredResolution(720)
        assertEquals("720p", manager.selectQuality(list).qualityName)
        assertEquals(1, manager.upgradeCount)
        manager.reset()
        assertEquals(0, manager.upgradeCount)
    }
}
