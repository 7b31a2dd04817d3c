package com.ss.android.buzz.social

import com.ss.android.buzz.BuzzSPModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 50: the profile-edit page opens its edit form, and Back cannot skip it while a new avatar is required. */
@RunWith(RobolectricTestRunner::class)
class BuzzModifyProxyActivityTest {

    @Test
    fun opensTheEditFormAndBackIsBlockedWhileAvatarIsRequired() {
        BuzzSPModel.enableForceUploadAvatar.value = true
        val activity = Robolectric.buildActivity(BuzzModifyProxyActivity::class.java).setup().get()

        assertNotNull(activity.supportFragmentManager.findFragmentByTag("dialog"))
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }
}
