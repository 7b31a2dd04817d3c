/*
 * Fetches DetailService from ServiceManager and checks that the registered implementation is
 * AdServiceImpl. It also checks that getDetailLabel returns a JSON string of ad request params
 * carrying the given mode and an enable_personalized_ads key. setUp configures SharePrefHelper
 * with the application context before each test.
 */
package com.ss.android.application.article.ad

import android.app.Application
import com.bytedance.i18n.business.topbuzzBase.service.DetailService
import com.bytedance.i18n.servicecache.ServiceManager
import com.google.gson.Gson
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.setting.SharedPrefProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The detail pages reach the ads through the DetailService that the program registers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdServiceImplTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Configured per test, enabled and keyed by the SharedPrefProvider class name, before the
        // service is used.
        SharePrefHelper.getInstance().setConfig(
            com.ss.android.framework.ConfigParams.Builder().setContext(app).setGson(Gson()).setEnabled(true)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
    }

    @Test
    fun detailLabelIsTheAdRequestParamsOfItsMode() {
        val service = ServiceManager.getService(DetailService::class.java)

        // The label must parse as a JSON object; otherwise the JSONObject constructor throws and
        // the test fails.
        val label = JSONObject(service.getDetailLabel(app, "detail"))

        assertTrue(service is AdServiceImpl)
        // The mode passed in, "detail", comes back unchanged in the label.
        assertEquals("detail", label.getString("mode"))
        assertTrue(label.has("enable_personalized_ads"))
    }
}
