/*
 * Starts `DebugActivity` and finds the check box labelled key_always_login_as_new_user by walking
 * the view tree. It taps the box twice, checking after each tap that
 * `FeatureFlags.isAlwaysLoginAsNewUser` first flips and then returns to its starting value.
 */
package com.ss.android.application.app.debug

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.bytedance.i18n.business.framework.legacy.service.location.FeatureFlags
import com.bytedance.i18n.servicecache.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Debug page: a tap on a debug switch of the page is what the app then reads through FeatureFlags. */
@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {

    /**
     * Depth-first search. A `CheckBox` matches only if its text equals `key`, a `ViewGroup`
     * returns the first match among its children, and any other view yields null.
     */
    private fun box(view: View, key: String): CheckBox? = when (view) {
        is CheckBox -> view.takeIf { it.text.toString() == key }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { box(view.getChildAt(it), key) }.firstOrNull()
        else -> null
    }

    @Test
    fun tappingASwitchStoresWhatTheAppReads() {
        val activity = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        // Runs the work the activity posted during setup, so the switches exist before the search.
        ShadowLooper.idleMainLooper()
        val flags = ServiceManager.getService(FeatureFlags::class.java)
        // The starting value is read rather than assumed, so the test holds whichever way the flag
        // was stored.
        val before = flags.isAlwaysLoginAsNewUser

        val box = box(activity.window.decorView, "key_always_login_as_new_user")
        assertNotNull(box)
        // The box is expected to start in the flag's current state.
        assertEquals(before, box!!.isChecked)
        box.performClick()
        assertEquals(!before, flags.isAlwaysLoginAsNewUser)
        // The second tap restores the flag, leaving the stored value as the test found it.
        box.performClick()
        assertEquals(before, flags.isAlwaysLoginAsNewUser)
    }
}
