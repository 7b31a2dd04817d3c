/*
 * Checks, under Robolectric, that a LoginGuard-guarded action taken while signed out does not run.
 * Instead it opens TopBuzzSignInActivity or the SignInHintDialog sheet with its platform buttons.
 * The sheet's phone entry sends one request to the send-code path, and only once a number is
 * typed. The SMS test alone installs accountServer through answeringConfig, and accountServer
 * records passport requests in the shared synchronized list. After every test, restore dismisses
 * the current sheet and reinstalls the network config captured when the test instance was built,
 * so neither the sheet nor the recording config carries over to the next test.
 */
package com.ss.android.application.app.spipe

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.retrofit2.a.c
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.app.opinions.hashtag.HashtagDetailActivity
import com.ss.android.application.app.opinions.hashtag.view.TBFollowButton
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.application.social.TopBuzzSignInActivity
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.account.SignInHintDialog
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.idleUntil
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Signed out, an action that LoginGuard guards shows the sign-in sheet (or page) with its
 * platform buttons instead of running, and the sheet's phone entry asks the account server for an SMS code.
 */
@RunWith(RobolectricTestRunner::class)
class SignInSheetTest {
    /**
     * The test thread reads this list in idleUntil while the network path adds to it, so it is
     * wrapped as synchronized for both sides.
     */
    private val requests = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Read when the instance is constructed, before any test swaps the config. JUnit builds one
     * instance per test, so restore puts back whatever config that test found.
     */
    private val previous = TTNetManager.INSTANCE.config

    private val accountServer = object : a_2 {
        override fun a(chain: a_2.a_3): w<*> {
            val request: c = chain.a()
            // When d() is non-null, its a(...) is given the output stream of an okio Buffer, whose
            // content is read back as UTF-8 text. When d() is null, the body stays an empty
            // string.
            val body = Buffer().also { request.d()?.a(it.outputStream()) }.readUtf8()
            // Each entry is b() and the body joined by one space, so a single string can be
            // searched for both the send-code path and the typed number.
            if ("/passport/" in request.b()) requests.add(request.b() + " " + body) // not the start's own requests
            // Every request, recorded or not, gets the same fixed success JSON with retry_time 60,
            // built with status 200.
            return w.a("""{"message":"success","data":{"retry_time":60}}""",
                Response(request.b(), 200, "OK", emptyList(), null))
        }
    }

    @After
    fun restore() {
        // Dismissing first means a sheet shown by showTheSheet does not stay the current instance,
        // which the next test's getCurrentInstance would otherwise return.
        SignInHintDialog.dismissCurrent()
        // Undoes answeringConfig from the SMS test. It also runs after tests that never changed
        // the config and then just re-inits with what was there.
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), previous)
    }

    @Test
    fun aGuardedHashtagFollowOpensTheSignInPageInsteadOfFollowing() {
        // open is given a plain host activity. The page it asks to start is read back from the
        // host's shadow and built with that same intent, so the page receives the extras open put
        // in it.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HashtagDetailActivity.open(host, EventParamHelper("card"), "321", 0, "click", "cats")
        val page = Robolectric.buildActivity(HashtagDetailActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        // The info uses id 321, the same id that was opened. Idling the main looper lets posted UI
        // work run before the click.
        page.setHashtagInfo(HashtagInfo().apply { id = 321L; name = "cats" })
        ShadowLooper.idleMainLooper()

        // Clicking follow while signed out is expected to go to sign-in instead of following.
        page.findViewById<TBFollowButton>(R.id.followButton).performClick()
        ShadowLooper.idleMainLooper()

        // The sign-in page is expected among activities started for a result. Its intent is used
        // to build the real page so its layout can be inspected.
        val signIn = shadowOf(page).nextStartedActivityForResult
        assertEquals(TopBuzzSignInActivity::class.java.name, signIn.intent.component?.className)
        val signInPage = Robolectric.buildActivity(TopBuzzSignInActivity::class.java, signIn.intent).setup().get()
        // At least one child in the vertical platform layout shows that the page filled in its
        // platform buttons.
        assertTrue(signInPage.findViewById<LinearLayout>(R.id.siginin_vertical_platform_layout).childCount > 0)
        // The button still reads as not following, so the guarded follow never ran.
        assertFalse(page.findViewById<TBFollowButton>(R.id.followButton).isFollowing())
    }

    /** Signed out, LoginGuard shows the sign-in sheet: the guarded follow does not run. */
    private fun showTheSheet(): SignInHintDialog {
        // Flips only if LoginGuard runs the block, which must not happen while signed out.
        var followed = false
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The guard comes from ServiceManager, so the registered implementation decides whether
        // the block runs or the sheet is shown.
        ServiceManager.getService(LoginGuard::class.java).ensureLoggedIn(activity, "follow") { followed = true }
        ShadowLooper.idleMainLooper()
        assertFalse(followed)
        // The sheet is read through the static current instance, which is the same one restore
        // dismisses after the test.
        val sheet = SignInHintDialog.getCurrentInstance()
        assertNotNull(sheet)
        assertTrue(sheet!!.isShowing)
        return sheet
    }

    @Test
    fun signedOutAGuardedFollowShowsTheSignInSheetWithItsPlatformButtons() {
        val sheet = showTheSheet()
        // Each of the three platform buttons must be VISIBLE, not merely present in the layout.
        for (button in listOf(R.id.account_login_fb, R.id.account_login_google, R.id.account_login_twitter)) {
            assertEquals(View.VISIBLE, sheet.findViewById<View>(button).visibility)
        }
    }

    @Test
    fun theSheetsPhoneEntrySendsACodeForATypedNumberAndRefusesAnEmptyOne() {
        // Installed before the sheet is shown, so the sheet's requests go through accountServer.
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), answeringConfig(accountServer))
        val sheet = showTheSheet()
        val phone = sheet.findViewById<EditText>(R.id.account_login_phone_edittext)
        val signUp = sheet.findViewById<View>(R.id.account_login_sign_in_button)

        // The first click is made with the phone field empty. Idling one second of main looper
        // time gives any request a chance to appear, and the assertion message prints the list if
        // one did.
        signUp.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(requests.toString(), requests.isEmpty())

        phone.setText("9876543210")
        signUp.performClick()
        // Polls until the typed number produces a recorded passport request.
        idleUntil { requests.isNotEmpty() }

        // Exactly one entry also shows that the earlier empty-field click sent nothing late.
        assertEquals(1, requests.size)
        assertTrue(requests[0], requests[0].contains("/passport/mobile/send_code/v1/"))
        assertTrue(requests[0], requests[0].contains("9876543210"))
    }
}
