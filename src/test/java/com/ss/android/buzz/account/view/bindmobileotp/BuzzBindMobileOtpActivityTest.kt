package com.ss.android.buzz.account.view.bindmobileotp

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.common.CountryCode
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.buzz.view.TitleBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Binding a phone number: the screen asks the account service for a code as it opens and checks
 * the typed code on Done. The account service here answers no request (sign-in stand-ins fail):
 * the resend control comes back, and a rejected check leaves the user on the screen with a toast.
 */
@RunWith(RobolectricTestRunner::class)
class BuzzBindMobileOtpActivityTest {

    private fun open(): BuzzBindMobileOtpActivity =
        Robolectric.buildActivity(
            BuzzBindMobileOtpActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BuzzBindMobileOtpActivity::class.java)
                .putExtra("phone_num", PhoneNum(CountryCode(91), "9876543210"))
                .putExtra("scenario", 10)
        ).setup().get()

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun aCodeThatCannotBeSentMakesResendAvailableAgain() {
        val activity = open()
        val resend = activity.findViewById<TextView>(R.id.resend)
        val resendText = activity.getString(R.string.buzz_account_resend_btn)
        idleUntil { resend.text.toString() == resendText }
        assertEquals(resendText, resend.text.toString())
        assertTrue(resend.isEnabled)
    }

    @Test
    fun aRejectedCodeKeepsTheScreenOpenWithANetworkToast() {
        val activity = open()
        activity.findViewById<EditText>(R.id.otp).setText("1234")
        activity.findViewById<TitleBarView>(R.id.title_bar_layout).rightText.performClick()
        val expected = activity.getString(R.string.network_error)
        idleUntil { ShadowToast.getTextOfLatestToast() == expected }
        assertEquals(expected, ShadowToast.getTextOfLatestToast())
        assertEquals("", activity.findViewById<TextView>(R.id.otp_status).text.toString())
        assertFalse(activity.isFinishing)
    }
}
