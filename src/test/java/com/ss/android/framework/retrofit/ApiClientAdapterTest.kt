package com.ss.android.framework.retrofit

import android.net.Uri
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.bytedance.i18n.servicecache.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The program's network settings (NetClientSettings, as the start and the web pages ask for it):
 * a page's url gets the app's common params while its own stay, the user agent is kept fit for a
 * header (no characters an HTTP header refuses), and the session id is read out of a cookie string.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiClientAdapterTest {

    private val settings: NetClientSettings
        get() = ServiceManager.getService(NetClientSettings::class.java)

    @Test
    fun aPageUrlGetsTheCommonParamsAndKeepsItsOwn() {
        settings.init(RuntimeEnvironment.getApplication())

        val uri = Uri.parse(settings.getHeaderValue("https://example.test/feedback?from=menu"))

        assertEquals("menu", uri.getQueryParameter("from"))
        assertEquals("android", uri.getQueryParameter("device_platform"))
        assertEquals("1116", uri.getQueryParameter("aid"))
        assertTrue(uri.getQueryParameter("resolution")!!.contains("*"))
    }

    @Test
    fun theUserAgentIsTheOneSetAndTheSessionIdComesFromTheCookie() {
        settings.setUserAgent("TestAgent/1.0 (Zo\u00eb)")

        assertEquals("TestAgent/1.0 (Zo)", settings.getUserAgent())
        assertEquals("abc123", settings.getCookie("lang=pt; sessionid=abc123; theme=dark"))
        assertNull(BaseApiClient.getSessionId("lang=pt; sessionid="))
    }
}
