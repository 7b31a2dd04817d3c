/*
 * One helper builds the sheet through the factory that ServiceManager finds, on a fresh
 * FragmentActivity. Each test shows the sheet and idles the main looper after every show, click or
 * dismiss, so posted UI work has run before the assertions.
 */
package com.ss.android.buzz.account

import android.content.pm.ActivityInfo
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.social.SignInDialogFactory
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The sign-in sheet that the registered sign-in dialog factory builds: it opens on the phone
 * sign-up (request code 0), is the one current sheet while shown, and its close button dismisses it.
 */
@RunWith(RobolectricTestRunner::class)
class SignInHintDialogTest {

    /** The sheet that the registered factory builds for a comment's sign-in, on a new activity. */
    private fun signInSheet(): Pair<FragmentActivity, SignInHintDialog> {
        // setup() takes the activity through create, start and resume, so the dialog has a live
        // window to attach to.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val helper = EventParamHelper("SignInHintDialogTest")
        // This takes whichever implementation the lookup lists first, and it throws if none is
        // registered.
        val factory = ServiceManager.iterator(SignInDialogFactory::class.java).asSequence().first()
        factory.setContext(activity)
        // The factory's createDialog returns an object whose own createDialog makes the sheet. The
        // cast fails if the registered factory makes any other dialog type.
        val dialog = factory.setEventHelper(helper).setLoginFrom("comment").setRequestCode(0)
            .createDialog().createDialog(activity, helper, "comment") as SignInHintDialog
        return activity to dialog
    }

    @Test
    fun theSheetOpensOnThePhoneSignUpAndItsCloseButtonDismissesIt() {
        val (_, dialog) = signInSheet()

        dialog.show()
        ShadowLooper.idleMainLooper()

        assertTrue(dialog.isShowing)
        // getCurrentInstance is static: while the sheet is shown it must return this dialog, and
        // after closing it must return null.
        assertSame(dialog, SignInHintDialog.getCurrentInstance())
        // The phone field is present only if the sheet opened on the phone sign-up.
        assertNotNull(dialog.findViewById<EditText>(R.id.account_login_phone_edittext))

        dialog.findViewById<android.view.View>(R.id.back_btn).performClick()
        ShadowLooper.idleMainLooper()

        assertFalse(dialog.isShowing)
        assertNull(SignInHintDialog.getCurrentInstance())
    }

    @Test
    fun dismissingTheSheetGivesTheActivityBackItsOwnOrientation() {
        val (activity, dialog) = signInSheet()

        dialog.show()
        ShadowLooper.idleMainLooper()
        // Dismissing directly, not through the close button, checks that the dismissal itself
        // restores the orientation.
        dialog.dismiss()
        ShadowLooper.idleMainLooper()

        // A plain FragmentActivity requests no orientation, so UNSPECIFIED is its own value.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
    }
}
