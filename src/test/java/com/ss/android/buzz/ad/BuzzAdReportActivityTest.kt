package com.ss.android.buzz.ad

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.ss.android.application.article.buzzad.model.AdDislikeAndReportReason
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.imageloader.base.ImageLoaderOption
import com.ss.android.framework.imageloader.glideloader.GlideLoaderInitializer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executors

/**
 * The ad report screen lists the reasons it is started with; submit stays off until one is
 * picked, then posts that reason and closes the screen. (The screen is started, not resumed: resuming
 * needs the start's statistics services, which are not joined yet.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BuzzAdReportActivityTest {

    private val posted = mutableListOf<AdDislikeAndReportReason>()

    @Subscribe
    fun onReason(reason: AdDislikeAndReportReason) {
        posted.add(reason)
    }

    @Before
    fun setUp() {
        // The app's image loader, as its start sets it up; every page fragment holds it.
        val pool = Executors.newSingleThreadExecutor()
        GlideLoaderInitializer().configure(ImageLoaderOption(RuntimeEnvironment.getApplication(), pool, pool, pool))
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun pickedReasonIsPostedAndTheScreenCloses() {
        val reasons = arrayListOf(AdDislikeAndReportReason(3, "Offensive"), AdDislikeAndReportReason(5, "Misleading"))
        val intent = Intent(RuntimeEnvironment.getApplication(), BuzzAdReportActivity::class.java)
            .putParcelableArrayListExtra("ad_report_reasons", reasons)
        val activity = Robolectric.buildActivity(BuzzAdReportActivity::class.java, intent).create().start().visible().get()
        shadowOf(Looper.getMainLooper()).idle()

        val group = activity.findViewById<RadioGroup>(R.id.rg_ad_reasons)
        val submit = activity.findViewById<Button>(R.id.btn_ad_report_submit)
        val buttons = (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<RadioButton>()
        assertEquals(listOf("Offensive", "Misleading"), buttons.map { it.text.toString() })
        assertFalse(submit.isEnabled)

        buttons[1].performClick()
        assertTrue(submit.isEnabled)
        submit.performClick()

        assertEquals(listOf(AdDislikeAndReportReason(5, "Misleading")), posted)
        assertTrue(activity.isFinishing)
    }
}
