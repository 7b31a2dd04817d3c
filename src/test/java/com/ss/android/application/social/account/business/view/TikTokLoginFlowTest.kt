package com.ss.android.application.social.account.business.view

import android.content.Intent
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.ss.android.framework.AppContext
import com.ss.android.network.threadpool.idleUntil
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Logging in with TikTok: BdEntryActivity hands TikTok's answer to the login page. Without an
 * auth code (TikTok could not sign in) the page closes at once; with a code it signs in with it
 * through the account SDK and stays until the account refresh arrives.
 */
@RunWith(RobolectricTestRunner::class)
class TikTokLoginFlowTest {

    @Before
    fun setUp() {
        // The start's AppFrameworkInitTask sets this (PageNewarkInitializer is not registered yet).
        AppContext.context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun loginPageWithoutCodeClosesAtOnce() {
        // What BdEntryActivity sends on when TikTok could not sign in.
        val intent = Intent(RuntimeEnvironment.getApplication(), TikTokLoginActivity::class.java)
            .putExtra("auth_code", "")
        val login = Robolectric.buildActivity(TikTokLoginActivity::class.java, intent).setup().get()
        assertTrue(login.isFinishing)
    }

    @Test
    fun aCodeGoesToTheAccountSdkAndItsAnswerClosesTheLoginPage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TikTokLoginActivity::class.java)
            .putExtra("auth_code", "code-1").putExtra("login_type", "login")
        val login = Robolectric.buildActivity(TikTokLoginActivity::class.java, intent).setup().get()

        // The page waits for the account refresh; it comes only when authorizePlatform sent the code to the account
        // SDK (a stand-in here, which answers every sign-in with a failure).
        idleUntil { login.isFinishing }
        assertTrue(login.isFinishing)
    }
}
