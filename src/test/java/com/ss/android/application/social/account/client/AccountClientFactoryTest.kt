/*
 * One test checks that AccountClientFactory.create returns the same singletons for known platforms
 * and still returns some client for an unknown one. The other test swaps the key and secret in
 * AppConstants, then restores them in finally so later tests see the app's values.
 */
package com.ss.android.application.social.account.client

import android.app.Application
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.application.social.account.client.login.LoginClient
import com.ss.android.application.social.account.client.phone.PhoneAccountClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The account clients that log-in picks by platform: twitter signs in through the login
 * client, whose key and secret are the app's own (read afresh), phone through the phone client.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountClientFactoryTest {

    @Test
    fun platformsGetTheirClients() {
        assertSame(LoginClient.getInstance(), AccountClientFactory.create("twitter"))
        assertSame(PhoneAccountClient.getInstance(), AccountClientFactory.create("phone"))
        // An unknown platform still yields a client whose get() is not null, rather than null or
        // an exception.
        assertNotNull(AccountClientFactory.create("myspace").get())
    }

    @Test
    fun loginClientReadsTheAppKeyOnEveryCall() {
        val key = AppConstants.appKey
        val secret = AppConstants.appSecret
        try {
            AppConstants.appKey = "key-1"
            AppConstants.appSecret = "secret-1"
            assertEquals("key-1", LoginClient.getInstance().appKey)
            assertEquals("secret-1", LoginClient.getInstance().appSecret)
            // Only the key changes after the first read and the new value must show through, so a
            // client that keeps what it read before fails here.
            AppConstants.appKey = "key-2"
            assertEquals("key-2", LoginClient.getInstance().appKey)
        } finally {
            // The values are restored even when an assertion fails, because AppConstants is state
            // shared by every test.
            AppConstants.appKey = key
            AppConstants.appSecret = secret
        }
    }
}
