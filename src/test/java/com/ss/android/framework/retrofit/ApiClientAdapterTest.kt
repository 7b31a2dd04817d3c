package com.ss.android.framework.retrofit

import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.bytedance.i18n.servicecache.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The program's network settings (NetClientSettings, as the start and the web pages ask for it):
 * the user agent is kept fit for a header (no characters an HTTP header refuses), and the session
 * id is read out of a cookie string.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiClientAdapterTest {

    private val settings: NetClientSettings
        get() = ServiceManager.getService(NetClientSettings::class.java)

    @Before
    fun initLikeTheStart() {
        settings.init(RuntimeEnvironment.getApplication())
    }

    @Test
    fun theUserAgentIsTheOneSetAndTheSessionIdComesFromTheCookie() {
        settings.setUserAgent("TestAgent/1.0 (Zo\u00eb)")

        assertEquals("TestAgent/1.0 (Zo)", settings.getUserAgent())
        assertEquals("abc123", settings.getCookie("lang=pt; sessionid=abc123; theme=dark"))
        assertNull(BaseApiClient.getSessionId("lang=pt; sessionid="))
    }
}
