/*
 * Both tests go through the AccountContextProvider service. Intent creation is checked by the
 * component's class name. The login call is checked by capturing what its callback receives, which
 * is read only after the main looper has been drained.
 */
package com.ss.android.application.social.account.business.model

import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.sdk.account.d.AccountApi
import com.ss.android.application.social.account.AccountContextProvider
import com.ss.android.application.social.account.business.model.callback.AccountCallback
import com.ss.android.application.social.account.business.view.SSOActivity
import com.ss.android.application.social.account.client.email.view.EmailLoginActivity
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Logging in with a platform: the registered account service routes each platform to its
 * login screen, and a platform token that the account service refuses reaches the caller as
 * onFailure with the service's code and the caller's platform type.
 */
@RunWith(RobolectricTestRunner::class)
class AccountManagerImplTest {

    /**
     * Declared as a getter, so the service is looked up again on every use instead of being held
     * in a field.
     */
    private val accounts get() = ServiceManager.getService(AccountContextProvider::class.java)
    private val context get() = RuntimeEnvironment.getApplication() as Context

    @Test
    fun platformsOpenTheirLoginScreens() {
        assertEquals(SSOActivity::class.java.name, accounts.createLoginIntent(context, "google")!!.component!!.className)
        assertEquals(EmailLoginActivity::class.java.name, accounts.createLoginIntent(context, "email")!!.component!!.className)
    }

    @Test
    fun refusedPlatformTokenReachesTheCallerAsFailure() {
        var failure: Pair<Int, Int>? = null
        // The 7 after "app" is the caller's platform type, which the assertion expects back as the
        // callback's tag.
        accounts.loginWithName(context, EventParamHelper("test"), "app", 7, "facebook", "token", null,
            "3600", "uid", 1, "login", 0, null, object : AccountCallback {
                override fun onFailure(errorCode: Int, tag: Int) {
                    failure = errorCode to tag
                }
            })
        // Runs the work queued on the main looper so the callback has fired before failure is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // Pair equality compares both parts, the service's ERROR_UNAVAILABLE code and the caller's
        // 7; failure still null would mean no callback arrived.
        assertEquals(AccountApi.ERROR_UNAVAILABLE to 7, failure)
    }
}
