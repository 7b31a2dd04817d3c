/*
 * Each test looks up AccountRoute in the ServiceManager, calls launchLogin on a bare Robolectric
 * activity and reads the intent that activity started. This checks which screen the route picks
 * and which extras it copies, without the target screen ever being created.
 */
package com.ss.android.application.social.account

import android.app.Activity
import android.os.Bundle
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.social.account.business.view.SSOActivity
import com.ss.android.application.social.account.client.email.view.EmailLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The sign-in page's platform buttons: the registered account route opens the chosen
 * platform's login screen with the page's extras.
 */
@RunWith(RobolectricTestRunner::class)
class AccountRouteTest {

    @Test
    fun emailOpensTheEmailLoginScreenWithTheExtras() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ServiceManager.getService(AccountRoute::class.java)
            .launchLogin(activity, "email", Bundle().apply { putString("login_from", "comment") })
        // nextStartedActivity takes the intent the shadow recorded; if launchLogin started nothing
        // there is no intent to read.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(EmailLoginActivity::class.java.name, started.component!!.className)
        // The platform argument comes back as its own "platform" extra, beside the entries of the
        // caller's Bundle.
        assertEquals("email", started.getStringExtra("platform"))
        assertEquals("comment", started.getStringExtra("login_from"))
    }

    @Test
    fun otherPlatformsOpenTheSsoScreen() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ServiceManager.getService(AccountRoute::class.java).launchLogin(activity, "google", Bundle())
        // Only the target class is checked here; the extras of non-email platforms are not
        // asserted.
        assertEquals(SSOActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
