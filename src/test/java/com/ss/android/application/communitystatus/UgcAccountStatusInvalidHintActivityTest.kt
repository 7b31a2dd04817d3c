/*
 * Launches the hint activity with an invalid_type and a stage extra, then checks the views it
 * shows and whether it finishes. Type 6 at the post page shows the suspended title and save hint
 * and hides the check button. A click on save-to-draft there posts one SaveToDraftEvent on the
 * default EventBus and finishes. Type 5 shows the banned text with the check button. Type 4 with
 * no stage finishes at once, and a recreated type-6 screen keeps its hint.
 */
package com.ss.android.application.communitystatus

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The hint shown when a restricted account tries to post: a suspended account on the post page is offered to
 * save a draft, other stages to check the account; an unknown restriction closes the hint at once.
 */
@RunWith(RobolectricTestRunner::class)
class UgcAccountStatusInvalidHintActivityTest {

    /**
     * Counts SaveToDraftEvents. It receives them only while registered on the default EventBus.
     */
    class DraftRequests {
        var count = 0

        @Subscribe
        fun onSave(event: SaveToDraftEvent) {
            count++
        }
    }

    /**
     * Returns the controller rather than the activity, so a test can recreate it. A null stage is
     * allowed.
     */
    private fun launch(type: Int, stage: UgcAccountStatusManager.Stage?) =
        Robolectric.buildActivity(
            UgcAccountStatusInvalidHintActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UgcAccountStatusInvalidHintActivity::class.java)
                .putExtra("invalid_type", type).putExtra("stage", stage)
        ).setup()

    private fun open(type: Int, stage: UgcAccountStatusManager.Stage?) = launch(type, stage).get()

    @Test
    fun aSuspendedAccountOnThePostPageCanSaveADraft() {
        val activity = open(6, UgcAccountStatusManager.Stage.STAGE_POST_PAGE)
        assertEquals(activity.getString(R.string.ugc_account_suspended_title), activity.findViewById<TextView>(R.id.hint_title).text.toString())
        assertEquals(activity.getString(R.string.ugc_account_suspend_save_hint), activity.findViewById<TextView>(R.id.hint_content).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.hint_btn_check).visibility)

        val requests = DraftRequests()
        EventBus.getDefault().register(requests)
        // Unregistered in finally, so a failing click does not leave the subscriber on the shared
        // bus for later tests.
        try {
            activity.findViewById<View>(R.id.hint_btn_save_to_draft).performClick()
        } finally {
            EventBus.getDefault().unregister(requests)
        }

        // With EventBus's default posting thread mode, the event is delivered during the click, so
        // the count is already final after unregistering.
        assertEquals(1, requests.count)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aBannedAccountIsOfferedToCheckItsStatus() {
        val activity = open(5, UgcAccountStatusManager.Stage.STAGE_POST_PAGE)
        assertEquals(activity.getString(R.string.ugc_account_banned), activity.findViewById<TextView>(R.id.hint_content).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.hint_btn_check).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.hint_btn_save_to_draft).visibility)
    }

    @Test
    fun theHintStaysWhenTheScreenIsRecreated() {
        // recreate destroys and rebuilds the activity from the same intent, and the hint must not
        // close itself on the way.
        val activity = launch(6, UgcAccountStatusManager.Stage.STAGE_POST_PAGE).recreate().get()
        assertFalse(activity.isFinishing)
        assertEquals(activity.getString(R.string.ugc_account_suspend_save_hint), activity.findViewById<TextView>(R.id.hint_content).text.toString())
    }

    @Test
    fun anUnknownRestrictionClosesTheHint() {
        // Type 4 with a null stage finishes during setup.
        assertTrue(open(4, null).isFinishing)
    }
}
