/*
 * Resolves FlutterService through ServiceManager, checks that it is FlutterServiceImpl and calls
 * init with an empty FlutterDepends. It then opens one route with params and one without. The
 * shadow application must have recorded no activity start. The plain Application config keeps the
 * app's own start-up out of this run.
 */
package com.bytedance.i18n.flutter.business.service

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.bytedance.i18n.servicecache.ServiceManager
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Flutter pages: the program holds no Flutter engine, so the registered service opens no screen for a route.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlutterServiceTest {

    @Test
    fun openPageThroughTheRegisteredServiceStartsNoScreen() {
        val app = RuntimeEnvironment.getApplication()
        val service = ServiceManager.getService(FlutterService::class.java)
        assertTrue(service is FlutterServiceImpl)

        service.init(app, object : FlutterDepends {})
        // One route passes a params map and the next passes null, so neither path may start a
        // screen.
        service.openPage(app, "/flutter/profile", hashMapOf("user_id" to 42L))
        service.openPage(app, "/flutter/settings", null)

        // Null from nextStartedActivity means no activity start was recorded by either call.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
