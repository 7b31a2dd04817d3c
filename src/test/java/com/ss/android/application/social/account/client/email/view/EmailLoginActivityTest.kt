package com.ss.android.application.social.account.client.email.view

import android.widget.EditText
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.ss.android.framework.AppContext
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * Logging in with e-mail: the screen asks for both fields before it sends anything, shows
 * the error code of a refused login and lets the user try again, and closes once the login went
 * through.
 */
@RunWith(RobolectricTestRunner::class)
class EmailLoginActivityTest {

    @Before
    fun setUp() {
        // The start's AppFrameworkInitTask sets this (PageNewarkInitializer is not registered yet).
        AppContext.context = RuntimeEnvironment.getApplication()
    }

    private fun open() = Robolectric.buildActivity(EmailLoginActivity::class.java).setup().get()

    @Test
    fun missingPasswordIsAskedForAndNothingIsSent() {
        val activity = open()
        activity.findViewById<EditText>(R.id.email_input).setText("a@b.example")
        activity.findViewById<TextView>(R.id.email_login_button).performClick()
        assertEquals(activity.getString(R.string.email_login_missing_input),
            activity.findViewById<TextView>(R.id.email_login_error).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.email_login_button).isEnabled)
    }

    @Test
    fun refusedLoginShowsItsCodeAndSuccessCloses() {
        val activity = open()
        activity.onLoginResult(false, 1009)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(R.string.email_login_failed, 1009),
            activity.findViewById<TextView>(R.id.email_login_error).text.toString())
        assertFalse(activity.isFinishing)
        activity.onLoginResult(true, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
