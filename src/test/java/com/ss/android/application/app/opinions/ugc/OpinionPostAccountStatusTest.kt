/*
 * Drives sign-in and posting against answers built in this test. The answer object records every
 * request string in requests. It answers the precheck call with whatever accountStatus holds, and
 * every other call with a success body. setUp installs it in TTNetManager and frees the background
 * pool. signInWithStatus clears and re-applies the account, then waits until the precheck was sent
 * and the store reports the status. openPostPageWithText opens the editor with text, and each test
 * then clicks Post. tearDown signs out, drains the main looper and reinstalls the earlier network
 * config.
 */
package com.ss.android.application.app.opinions.ugc

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bytedance.retrofit2.a.c
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.TTNetClientConfig
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.article.share.SimpleMentionEditText
import com.ss.android.application.communitystatus.UgcAccountStatusManager
import com.ss.android.application.communitystatus.UgcAccountStatusInvalidHintActivity
import com.ss.android.application.communitystatus.UgcAccountStatusStore
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Once signed in, the app asks the server whether the account may post
 * (ugc/precheck_post). A status that forbids posting turns Post into the "posting is paused" hint,
 * whose Save to draft keeps the post page and its text; a status that allows posting sends the post.
 * TTNet's interceptor setting answers the requests here, instead of a server.
 */
@RunWith(RobolectricTestRunner::class)
class OpinionPostAccountStatusTest {
    /**
     * Appended to by the answer below, which may run off the test thread, and scanned by the test;
     * the copy-on-write list lets both happen without locking.
     */
    private val requests = CopyOnWriteArrayList<String>()

    /**
     * Volatile so the value set by signInWithStatus is seen when the answer builds the precheck
     * body on another thread.
     */
    @Volatile
    private var accountStatus = 0

    /**
     * Keeps each request's b() string. A string containing "/ugc/precheck_post" gets a body
     * carrying the current accountStatus; any other gets status 0 with group and item ids of 5.
     * Every answer has code 200.
     */
    private val server = object : a_2 {
        override fun a(chain: a_2.a_3): w<*> {
            val request: c = chain.a()
            requests.add(request.b())
            val body = if (request.b().contains("/ugc/precheck_post")) {
                """{"message":"success","data":{"status":$accountStatus}}"""
            } else {
                """{"message":"success","data":{"status":0,"group_id":5,"item_id":5}}"""
            }
            return w.a(body, Response(request.b(), 200, "OK", emptyList(), null))
        }
    }

    private val answeringConfig = answeringConfig(server)

    /**
     * The config in place before setUp, put back in tearDown so later tests in the same JVM do not
     * get this answer object.
     */
    private var previous: TTNetClientConfig? = null

    @Before
    fun setUp() {
        previous = TTNetManager.INSTANCE.config
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), answeringConfig)
        freeTheBackgroundPool()
    }

    @After
    fun tearDown() {
        // Signs out, then drains the main looper so queued main-thread work runs while this test's
        // config is still installed.
        AccountDataManager.getInstance().clear(true)
        ShadowLooper.idleMainLooper()
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), previous)
    }

    /** Signs in through the account store the app reads and waits for the status the server gave. */
    private fun signInWithStatus(status: Int) {
        accountStatus = status
        val accounts = AccountDataManager.getInstance()
        // The manager acts on a change of its kept login state, which outlives a test: it hears a sign-out first
        accounts.clear(true)
        // Waits until the status manager has seen the sign-out before signing in again.
        idleUntil { !UgcAccountStatusManager.loginStatus }
        accounts.applyAccountInfo(AccountInfo().apply { userId = 4242L; userName = "writer" }, 0)
        // Both parts are needed: a recorded request does not mean its answer has reached the
        // store, so the wait also requires the store to hold the status asked for, e.g. 6 in the
        // suspended case.
        idleUntil { requests.any { it.contains("/api/2/ugc/precheck_post") } && UgcAccountStatusStore.getStatus() == status }
        assertTrue(requests.any { it.contains("/api/2/ugc/precheck_post") })
    }

    private fun openPostPageWithText(): OpinionPostActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OpinionPostActivity::class.java)
            .putExtra("enter_from", "channel_headline")
        val activity = Robolectric.buildActivity(OpinionPostActivity::class.java, intent).setup().visible().get()
        activity.findViewById<SimpleMentionEditText>(R.id.opinion_post_edit_text).setText("my first post")
        // Lets text-change work queued on the main looper run, so the Post button reflects the
        // typed text before the test clicks it.
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun aSuspendedAccountGetsTheHintInsteadOfPostingAndKeepsItsDraft() {
        // Status 6 is the value the test expects to bring up the suspended-account hint.
        signInWithStatus(6)
        val page = openPostPageWithText()

        page.findViewById<View>(R.id.opinion_post_btn).performClick()
        // The hint screen is started from the post page, so its intent is the page's next started
        // activity; the hint is then built from that same intent to check its title and button.
        val started = shadowOf(page).nextStartedActivity
        assertEquals(UgcAccountStatusInvalidHintActivity::class.java.name, started.component?.className)
        val hint = Robolectric.buildActivity(UgcAccountStatusInvalidHintActivity::class.java, started).setup().get()
        assertEquals(hint.getString(R.string.ugc_account_suspended_title), hint.findViewById<TextView>(R.id.hint_title).text.toString())

        // Save to draft must close only the hint: the post page stays open with its text, and no
        // request string containing "/ugc/post_" is ever sent.
        hint.findViewById<View>(R.id.hint_btn_save_to_draft).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(hint.isFinishing)
        assertFalse(page.isFinishing)
        assertEquals("my first post", page.findViewById<SimpleMentionEditText>(R.id.opinion_post_edit_text).text.toString())
        assertFalse(requests.any { it.contains("/ugc/post_") })
    }

    @Test
    fun anAccountThatMayPostSendsThePostAndSeesNoHint() {
        signInWithStatus(0)
        val page = openPostPageWithText()

        page.findViewById<View>(R.id.opinion_post_btn).performClick()
        // The page is expected to finish after the post goes out; waiting on isFinishing covers
        // the network and main-thread steps in between.
        idleUntil { page.isFinishing }
        assertTrue(requests.any { it.contains("/ugc/post_article") })
        assertTrue(page.isFinishing)
        // No started activity means the hint screen was never opened.
        assertNull(shadowOf(page).nextStartedActivity)
    }
}
