/*
 * Calls ImageUploadModuleImpl.openImageUploader twice, each time with a BridgeContext that records
 * every BridgeResult: once with a Robolectric activity as the page and once with no activity. With
 * a page, the test reads the next activity the page started after idling the main looper, and
 * requires that no result has been sent yet. Without a page, it expects exactly one error result.
 * AppContext must hold the application before either call.
 */
package com.ss.android.buzz.bridge.module.image.impl

import android.app.Activity
import android.webkit.WebView
import androidx.appcompat.R as AppCompatR
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.testchooser.view.BuzzMediaChooserActivity
import com.ss.android.uilib.base.page.AbsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.ss.android.framework.AppContext
import org.robolectric.RuntimeEnvironment
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * A web page asks for an ID photo (app.openImageUploader); the media chooser opens over the
 * page, and a call without a page is answered with a failure.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ImageUploadModuleImplTest {

    @Before
    fun setUp() {
        // The start's AppFrameworkInitTask sets this (PageNewarkInitializer is not registered yet).
        AppContext.context = RuntimeEnvironment.getApplication()
    }

    /**
     * The AppCompat theme is set before super.onCreate, so it is already in force while the base
     * class creates the activity.
     */
    class PageActivity : AbsActivity() {
        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            setTheme(AppCompatR.style.Theme_AppCompat_Light)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * getActivity returns whatever page Call was built with, which may be null. Each callback is
     * appended to results in arrival order, so a test can count the answers and read them by
     * index.
     */
    private class Call(private val page: Activity?) : BridgeContext {
        val results = mutableListOf<BridgeResult>()
        override fun callback(result: BridgeResult) {
            results += result
        }
        override fun getActivity(): Activity? = page
        override fun getWebView(): WebView? = null
        override fun getCallBackId(): String = "cb"
    }

    @Test
    fun uploadRequestOpensTheMediaChooser() {
        val page = Robolectric.buildActivity(PageActivity::class.java).create().get()
        val call = Call(page)

        ImageUploadModuleImpl.openImageUploader(call, "0", "", "")
        // Work posted to the main looper runs here, before the started activity is read from the
        // shadow.
        ShadowLooper.idleMainLooper()

        val started = shadowOf(page).nextStartedActivity
        assertEquals(BuzzMediaChooserActivity::class.java.name, started.component?.className)
        // Opening the chooser sends nothing back to the page, so results stays empty.
        assertTrue(call.results.isEmpty())
        // openImageUploader is reached without an instance, so whatever it holds is shared by both
        // tests. Each test therefore ends with unregisterEventBus.
        ImageUploadModuleImpl.unregisterEventBus()
    }

    @Test
    fun callWithoutAPageFails() {
        val call = Call(null)

        ImageUploadModuleImpl.openImageUploader(call, "0", "", "")

        assertEquals(1, call.results.size)
        assertEquals(BridgeResult.CODE_ERROR, call.results[0].code)
        assertEquals("failed", call.results[0].message)
        ImageUploadModuleImpl.unregisterEventBus()
    }
}
