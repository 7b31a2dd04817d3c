/*
 * Creates NativeProfileService's callback on a plain activity and adds a DialogEventListener. The
 * latest AlertDialog must be showing by then. Pressing its positive button must reach the listener
 * as one positive click and nothing else. Only positive and negative clicks are recorded; cancel,
 * dismiss and show are ignored.
 */
package com.ss.android.application.location

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.bytedance.i18n.business.mainpage.service.NativeProfileService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.uilib.dialog.DialogEventListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Local feed, weather card: when location is off, a feed card asks the main page's callback to prompt the
 * user; the prompt offers the location settings and tells the card which button was pressed.
 */
@RunWith(RobolectricTestRunner::class)
class LocationPromptTest {

    @Test
    fun locationOffPromptsForTheSettingsAndTellsTheCardTheAnswer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val answers = mutableListOf<String>()
        val callback = ServiceManager.getService(NativeProfileService::class.java).createCallback(activity, null)

        callback.addDialogListener(object : DialogEventListener {
            override fun onPositiveClick(dialog: DialogInterface?) {
                answers.add("settings")
            }

            override fun onNegativeClick(dialog: DialogInterface?) {
                answers.add("cancel")
            }

            override fun onCancel(dialog: DialogInterface?) {}
            override fun onDismiss(dialog: DialogInterface?) {}
            override fun onShow(dialog: DialogInterface?) {}
        })

        // Robolectric's record of the most recent AlertDialog, taken here as the prompt.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs any click handling posted to it before the answers are read.
        ShadowLooper.idleMainLooper()
        // Exactly one answer, the positive one, with no negative after it.
        assertEquals(listOf("settings"), answers)
    }
}
