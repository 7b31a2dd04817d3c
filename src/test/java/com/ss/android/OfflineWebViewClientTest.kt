package com.ss.android

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.OfflineWebResources
import com.ss.android.application.app.browser.gecko.GeckoSettings
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A web page's request goes to the offline resources that the program registers; with none
 * ready, the web view loads the request itself.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineWebViewClientTest {

    @Test
    fun requestWithoutOfflineCopyIsLoadedByTheWebView() {
        GeckoSettings.getInstance().geckoEnabled.value = false
        val resources = ServiceManager.getService(OfflineWebResources::class.java)
        assertFalse(resources.isReady())

        val client = OfflineWebViewClient()

        assertNull(client.shouldInterceptRequest(null, "https://www.example.com/page.html"))
        assertNull(client.shouldInterceptRequest(null, null as String?))
    }
}
