/*
 * Runs logout through the LogoutListenerRegistry service against two network setups installed in
 * TTNetManager. Before each test, an answer that throws IOException makes every request fail. The
 * second test replaces it with an AnsweringServer mapping "/auth/logout" to a session_expired
 * body. Each test adds a LoginCallback, calls logout and pumps the main looper until a callback
 * has run. It removes the listener in finally so it does not linger in the shared registry, and
 * the config held when the test instance was built is put back afterwards.
 */
package com.ss.android.application.app.spipe

import android.os.Looper
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.network.threadpool.awaitThePools
import com.ss.android.network.threadpool.idleUntil
import com.ss.android.application.social.account.business.model.callback.LoginCallback
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Logging out, on the started program: the account page's logout goes through the registered
 * LogoutListenerRegistry; when the server cannot be reached, the listeners hear the error (with
 * its message) and not a success.
 */
@RunWith(RobolectricTestRunner::class)
class LogoutManagerTest {
    private val previous = TTNetManager.INSTANCE.config

    /** No server answers (an earlier test's answering server may still be set in this JVM). */
    @Before
    fun unreachableServer() = TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), answeringConfig(object : a_2 {
        override fun a(chain: a_2.a_3): w<*> = throw IOException("unreachable")
    }))

    @After
    fun restore() = TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), previous)

    @Test
    fun aLogoutThatCannotReachTheServerReportsAnError() {
        val registry = ServiceManager.getService(LogoutListenerRegistry::class.java)
        // Counted down by either callback, so the loop below ends on the first outcome.
        val done = CountDownLatch(1)
        var succeeded = false
        var message: String? = null
        val listener = object : LoginCallback {
            // These tests count onCancel as the success callback.
            override fun onCancel() { succeeded = true; done.countDown() }
            override fun onError(errorCode: Int, errorMessage: String) { message = errorMessage; done.countDown() }
        }
        registry.addListener(listener)
        try {
            registry.logout()
            // Polls for up to 10 seconds: each round runs main-looper work, where callbacks may be
            // posted, then waits 50 ms on the latch. If neither callback comes, message stays null
            // and the assert on "error" fails.
            val deadline = System.currentTimeMillis() + 10_000
            while (done.count > 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                done.await(50, TimeUnit.MILLISECONDS)
            }
        } finally {
            registry.removeListener(listener)
        }
        assertFalse(succeeded)
        // An unreachable server is expected to reach the listener with the message "error".
        assertEquals("error", message)
    }

    @Test
    fun aLogoutWhoseSessionHasExpiredIsReportedOnlyAsASuccess() {
        // Installed inside the test, so it replaces the failing answer from @Before; the @After
        // restore still puts back the config held before.
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), answeringConfig(AnsweringServer(mapOf(
            "/auth/logout" to """{"message":"error","data":{"name":"session_expired"}}"""))))
        val registry = ServiceManager.getService(LogoutListenerRegistry::class.java)
        var succeeded = false
        var message: String? = null
        val listener = object : LoginCallback {
            override fun onCancel() { succeeded = true }
            override fun onError(errorCode: Int, errorMessage: String) { message = errorMessage }
        }
        registry.addListener(listener)
        try {
            registry.logout()
            // Waiting only for succeeded would stop too early to catch a late onError, so five
            // more rounds of looper and pool draining follow before message is checked for null.
            idleUntil { succeeded }
            repeat(5) { shadowOf(Looper.getMainLooper()).idle(); awaitThePools() }
        } finally {
            registry.removeListener(listener)
        }
        assertTrue(succeeded)
        assertNull(message)
    }
}
