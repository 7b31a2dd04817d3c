package com.ss.android.framework.page

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A page fragment shown in an activity gets its statistics parameters: full screen 0 by default,
 * the page it was entered from (kept unless forced), and both handed on to the next page's intent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseFragmentTest {

    class PageFragment : BaseFragment()

    private fun shownFragment(): PageFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PageFragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "page").commitNow()
        return fragment
    }

    @Test
    fun enterFromIsKeptUnlessForcedAndGoesToTheNextPage() {
        val fragment = shownFragment()

        fragment.setEnterFrom("feed", false)
        fragment.setEnterFrom("push", false)
        val kept = fragment.appendPageExtras(null)
        fragment.setEnterFrom("push", true)
        val forced = fragment.appendPageExtras(Intent())

        assertEquals("feed", kept.extras!!.get("enter_from").toString())
        assertEquals("0", kept.extras!!.get("is_fullscreen").toString())
        assertEquals("push", forced.extras!!.get("enter_from").toString())
    }
}
