package com.ss.android.framework.page

import com.ss.android.uilib.dialog.LoadingDialogFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The loading page that a web page opens while it uploads: it shows the loading dialog at once and
 * closes when the CloseEvent is posted, no sooner.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoadingDialogActivityTest {

    @Test
    fun showsTheDialogUntilTheCloseEventArrives() {
        val controller = Robolectric.buildActivity(LoadingDialogActivity::class.java).setup()
        val activity = controller.get()

        val dialog = activity.supportFragmentManager.findFragmentByTag("LoadingDialog")
        assertTrue(dialog is LoadingDialogFragment)
        assertFalse(activity.isFinishing)

        EventBus.getDefault().post(LoadingDialogActivity.CloseEvent())
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)

        controller.destroy()
        assertFalse(EventBus.getDefault().isRegistered(activity))
    }
}
