package com.ss.android.application.app.block.detail

import android.app.Application
import android.net.Uri
import com.ss.android.topbuzz.block.user.action.BlockUserAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BlockActionHandlerTest {

    private class RecordingAction : BlockUserAction {
        /**
         * Null until showBlockDialog runs, after which it holds the arguments of the latest call.
         */
        var call: Triple<Boolean, String, Long>? = null
        override fun showBlockDialog(isToBlock: Boolean, userName: String, userId: Long) {
            call = Triple(isToBlock, userName, userId)
        }

        override fun dismissDialog() {}
    }

    @Test
    fun blockUriOpensTheBlockDialogForThatUser() {
        val action = RecordingAction()
        BlockActionHandler.handleUri(action, Uri.parse("sslocal://block?media_id=42&media_name=Ann&is_to_block=1"))
        assertEquals(Triple(true, "Ann", 42L), action.call)
    }

    @Test
    fun unblockUriWithoutNameUsesAnEmptyName() {
        val action = RecordingAction()
        BlockActionHandler.handleUri(action, Uri.parse("sslocal://block?media_id=7&is_to_block=0"))
        assertEquals(Triple(false, "", 7L), action.call)
    }

    @Test
    fun nonNumericOrMissingIdIsDropped() {
        val action = RecordingAction()
        BlockActionHandler.handleUri(action, Uri.parse("sslocal://block?media_id=12a&media_name=Ann&is_to_block=1"))
        // Both bad links go to the same action, so a null afterwards shows that neither one
        // reached the dialog.
        BlockActionHandler.handleUri(action, Uri.parse("sslocal://block?media_name=Ann&is_to_block=1"))
        assertNull(action.call)
    }
}
