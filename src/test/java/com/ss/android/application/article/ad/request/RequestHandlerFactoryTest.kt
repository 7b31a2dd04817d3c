/*
 * Builds a preload chain for one placement from a list of ad source ids, starts it from its head
 * and records each callback as a short string in one list, so a test can compare the whole order
 * of events at once. The first test installs the system WebView package in Robolectric's package
 * manager so that source 200 is kept. The second leaves that package out, and the third passes
 * only ids the factory does not map.
 */
package com.ss.android.application.article.ad.request

import android.app.Application
import android.content.pm.PackageInfo
import com.ss.android.application.article.ad.callback.PreloadCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A placement's preload runs down its chain of ad sources in priority order; with no ad
 * network filling, every source reports a failure and the request finishes once, at the end.
 * Google's sources take part only where the system WebView is installed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RequestHandlerFactoryTest {

    /**
     * The list is shared by all three callbacks. JUnit makes a new test instance for each test, so
     * each test starts from an empty list.
     */
    private val events = mutableListOf<String>()

    /**
     * Records only the source id for a success or a failure and the placement for the finish, so
     * the assertions pin which sources ran and in what order, not their messages.
     */
    private val callback = object : PreloadCallback {
        override fun onRequestSuccess(placementType: String, handledPlacementType: String, adSource: Int) {
            events += "ok $adSource"
        }

        override fun onRequestFailed(placementType: String, handledPlacementType: String, adSource: Int, msg: String) {
            events += "fail $adSource"
        }

        override fun onRequestFinished(placementType: String) {
            events += "finished $placementType"
        }
    }

    @Test
    fun chainSkipsUnknownSourcesAndFinishesOnceAfterTheLastFailure() {
        val app = RuntimeEnvironment.getApplication()
        // Without this package, source 200 is left out of the chain, as the second test shows.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.webview" })
        // 999 maps to no handler and is skipped, so the chain keeps 200, 100 and 300 in the given
        // order.
        val head = RequestHandlerFactory.createRequestQueue(app, listOf(200, 999, 100, 300), "feed", callback)

        // Only the head is called, and each handler passes on to the next after its failure, so
        // this one call runs the whole chain.
        head.handleRequest()

        // The finish comes once, after the last failure, not after each one.
        assertEquals(listOf("fail 200", "fail 100", "fail 300", "finished feed"), events)
    }

    @Test
    fun googleSourcesAreLeftOutWithoutTheSystemWebView() {
        val head = RequestHandlerFactory.createRequestQueue(
            RuntimeEnvironment.getApplication(), listOf(200, 100), "detail", callback
        )

        head.handleRequest()

        assertEquals(listOf("fail 100", "finished detail"), events)
    }

    @Test
    fun queueOfUnknownSourcesIsEmpty() {
        // With no known id, the factory returns null rather than a chain head.
        assertNull(RequestHandlerFactory.createRequestQueue(RuntimeEnvironment.getApplication(), listOf(1, 2), "feed", callback))
    }
}
