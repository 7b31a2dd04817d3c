/*
 * Starts the privacy screen with a BuzzGroupPermission parcel under "privacy_setting_parcel_key"
 * and reads the result the activity sets before finishing. open builds the activity from a comment
 * permission. commentSwitch lays out the list so its first row exists and takes the switch from
 * it. result checks RESULT_OK and takes the parcel back from the result intent under the same key.
 */
package com.ss.android.application.app.opinions.ugc.privacy

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzGroupPermission
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The post editor's privacy screen shows the comment permission it was given as a switch, and hands the
 * edited permission back (on = 3, off = 1) when the user goes back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OpinionPrivacySettingActivityTest {

    private fun open(commentPermission: Int): OpinionPrivacySettingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionPrivacySettingActivity::class.java)
            .putExtra("privacy_setting_parcel_key", BuzzGroupPermission(commentPermission = commentPermission))
        return Robolectric.buildActivity(OpinionPrivacySettingActivity::class.java, intent).setup().get()
    }

    private fun commentSwitch(activity: Activity): SwitchCompat {
        val list = activity.findViewById<RecyclerView>(R.id.opinion_privacy_setting_list)
        // The activity is not made visible, so the list is measured and laid out by hand at 1080
        // by 1920; until then it may have no child rows for getChildAt(0).
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return list.getChildAt(0).findViewById(R.id.opinion_privacy_setting_item_btn)
    }

    private fun result(activity: Activity): BuzzGroupPermission {
        val shadow = shadowOf(activity)
        // Fails the test if the activity did not set RESULT_OK before the permission is read.
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        return shadow.resultIntent.getParcelableExtra("privacy_setting_parcel_key")!!
    }

    @Test
    fun turningTheSwitchOffHandsBackPermissionOne() {
        val activity = open(commentPermission = 3)
        val switch = commentSwitch(activity)
        assertTrue(switch.isChecked)

        (switch.parent as android.view.View).performClick()
        // Leaving through the title-bar back button is what hands the result back.
        activity.findViewById<android.view.View>(R.id.opinion_privacy_title_bar_back).performClick()

        assertFalse(switch.isChecked)
        assertEquals(1, result(activity).commentPermission)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPermissionOtherThanThreeStartsOffAndBackKeepsItOff() {
        val activity = open(commentPermission = 2)
        // Only 3 shows as on, so a 2 starts off.
        assertFalse(commentSwitch(activity).isChecked)

        activity.onBackPressed()

        // Backing out without touching the switch still returns 1, not the 2 the screen was given:
        // off maps to 1 whatever the starting value.
        assertEquals(1, result(activity).commentPermission)
    }
}
