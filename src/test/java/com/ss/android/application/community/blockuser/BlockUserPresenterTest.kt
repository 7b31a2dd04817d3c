package com.ss.android.application.community.blockuser

import com.ss.android.application.social.TopBuzzSignInActivity
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.AbsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Blocking a user needs an account: a signed-out user who asks to block someone is sent to the
 * sign-in page first (for a result, so the block dialog can follow a successful sign-in).
 */
@RunWith(RobolectricTestRunner::class)
class BlockUserPresenterTest {

    class HostActivity : AbsActivity()

    @Test
    fun aSignedOutUserIsSentToSignInBeforeBlocking() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()

        BlockUserPresenter(host, EventParamHelper("profile")).showBlockDialog(true, "Ann", 42L)

        val started = shadowOf(host).nextStartedActivityForResult
        assertNotNull(started)
        assertEquals(TopBuzzSignInActivity::class.java.name, started.intent.component?.className)
        assertEquals(256, started.requestCode)
    }
}
