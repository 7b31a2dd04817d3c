package com.ss.android.application.social

import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.common.GooglePlayServicesUtilLight
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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

    /**
     * Play services checks the manifest's version tag once per process and keeps the answer; this build's manifest
     * tag is a resource reference that the test host reads as 0, so the test sets that check aside (Play services'
     * own switch) and the page asks only whether Play services is installed (it is not here).
     */
    @Before
    fun skipPlayServicesManifestCheck() {
        GooglePlayServicesUtilLight.enableUsingApkIndependentContext()
    }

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
