/*
 * Checks that starting the share proxy screen for a summary opens it with a loading dialog
 * fragment in place. A plain activity is the caller. The intent that ShareProxyActivity.start
 * records on it is replayed to build the proxy, so the test follows the real launch path instead
 * of building the intent itself.
 */
package com.ss.android.application.article.share

import android.app.Activity
import com.ss.android.share.IShareSummary
import com.ss.android.uilib.dialog.LoadingDialogFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A share from the panel goes through the share screen, which shows its dialog while the share is prepared. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ShareProxyActivityTest {

    @Test
    fun theShareScreenShowsItsDialog() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The test sets only the title, the link and the share text. Every other positional
        // argument is null, false or zero.
        val summary = IShareSummary(
            7, "detail", null, "A title", "https://example.com/a/1", null, "content", null, null, "share",
            false, false, false, false, false, null, "author", null, null, 0,
            false, null, null, 0, null, 0, null, null, 0L, 0L, null, 0, null
        ).apply { setShareText("A title https://example.com/a/1") }

        ShareProxyActivity.start(caller, summary, null, null, false)
        // nextStartedActivity returns the intent that start() recorded on the caller's shadow, so
        // the proxy is created with the intent start() built.
        val proxy = Robolectric.buildActivity(ShareProxyActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        // Any fragment of this type counts. The test does not check that the dialog is showing or
        // what it says.
        assertTrue(proxy.supportFragmentManager.fragments.any { it is LoadingDialogFragment })
    }
}
