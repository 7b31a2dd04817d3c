package com.ss.android.buzz.account

import com.ss.android.application.social.account.business.view.SSOActivity
import com.ss.android.buzz.account.view.list.AccountListItem
import com.ss.android.coremodel.CoreModelItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Managing linked accounts: a platform that is not linked yet opens that platform's sign-in
 * screen, marked as a bind (not a new sign-in).
 */
@RunWith(RobolectricTestRunner::class)
class BuzzAccountListViewActivityTest {

    @Test
    fun anUnlinkedPlatformOpensItsSignInToBindIt() {
        val activity = Robolectric.buildActivity(BuzzAccountListViewActivity::class.java).setup().get()
        CoreModelItem.GOOGLE.isBound = false

        activity.presenter.onAccountClick(AccountListItem.PlatformAccountItem(CoreModelItem.GOOGLE))

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SSOActivity::class.java.name, started.component!!.className)
        assertEquals("google", started.getStringExtra("platform"))
        assertEquals("bind", started.getStringExtra("login_type"))
    }
}
