package com.ss.android.framework.page

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.ss.android.framework.imageloader.base.ImageLoaderOption
import com.ss.android.framework.imageloader.glideloader.GlideLoaderInitializer
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

/**
 * A page fragment shown in an activity gets its statistics parameters: full screen 0 by default,
 * the page it was entered from (kept unless forced), and both handed on to the next page's intent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BaseFragmentTest {

    class PageFragment : BaseFragment()

    private fun shownFragment(): PageFragment {
        // The app's image loader, as its start sets it up (the full start needs the statistics
        // services that are not joined yet); every page fragment holds it.
        val pool = Executors.newSingleThreadExecutor()
        GlideLoaderInitializer().configure(ImageLoaderOption(RuntimeEnvironment.getApplication(), pool, pool, pool))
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
        // The next page reads the params through the key that the intent carries.
        val next = EventParamHelper(fragment.appendPageExtras(null).extras, null, "next")
        assertEquals("feed", next.getString("enter_from"))
        assertEquals("0", next.getString("is_fullscreen"))

        fragment.setEnterFrom("push", true)
        val afterForce = EventParamHelper(fragment.appendPageExtras(Intent()).extras, null, "next")
        assertEquals("push", afterForce.getString("enter_from"))
    }
}
