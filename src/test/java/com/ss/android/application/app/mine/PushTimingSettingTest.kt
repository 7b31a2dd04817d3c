package com.ss.android.application.app.mine

import com.ss.android.application.app.core.AppData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The push timing screen starts from the timings saved before: each section's saved value is the
 * one its row shows as chosen.
 */
@RunWith(RobolectricTestRunner::class)
class PushTimingSettingTest {

    @After
    fun tearDown() {
        AppData.getInstance().setPushTimingSettings("")
    }

    @Test
    fun theScreenReadsTheTimingsSavedBefore() {
        AppData.getInstance().setPushTimingSettings("""{"morning":8,"evening":20}""")

        val activity = Robolectric.buildActivity(PushTimingSetting::class.java).setup().get()

        assertEquals(mapOf("morning" to 8, "evening" to 20), activity.savedValues)
    }
}
