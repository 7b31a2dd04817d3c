package com.ss.android.application.social

import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The account management page (settings "manage account"): one row per sign-in platform and a
 * log-out button; a user who is not signed in has no account to manage, so the page closes itself
 * with the "logged out" result 111.
 */
@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    @Test
    fun aSignedOutUserSeesThePlatformsAndThePageClosesWithTheLoggedOutResult() {
        val activity = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        assertEquals(activity.getString(R.string.payment_account_management),
            activity.findViewById<TextView>(R.id.title).text.toString())
        val rows = activity.findViewById<ViewGroup>(R.id.ss_accounts_container)
        val names = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.ss_name).text.toString() }
        assertTrue(names.contains(activity.getString(R.string.ss_pname_facebook)))
        assertTrue(activity.isFinishing)
        assertEquals(111, shadowOf(activity).resultCode)
    }
}
