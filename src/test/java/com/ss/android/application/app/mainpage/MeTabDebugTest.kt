/*
 * Builds a MeTabAdapter on a plain FragmentActivity host, calls openDebug and checks the component
 * of the next intent the host started, without running the debug page itself.
 */
package com.ss.android.application.app.mainpage

import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.debug.DebugActivity
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Me tab's debug entry opens the debug page. */
@RunWith(RobolectricTestRunner::class)
class MeTabDebugTest {

    @Test
    fun theDebugEntryOpensTheDebugPage() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MeTabAdapter(host, EventParamHelper.INSTANCE).openDebug()
        // nextStartedActivity removes the intent it returns, so a second call would give the next
        // started intent.
        assertEquals(DebugActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }
}
