/*
 * Drives ChooserController with a fake ResultHost that records started intents. launchChooser must
 * start BuzzMediaChooserActivity and return a result that is not yet completed. finishChooser
 * completes it: a chosen video becomes a video result item, a success with an empty list becomes
 * FAILED, and a later finish changes nothing. captureVideo is checked on a fragment added to a
 * real activity, for the duration limit placed on the camera intent.
 */
package com.bytedance.testchooser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.mediachooser.MediaChooserResultStatus
import com.bytedance.mediachooser.MediaChooserType
import com.bytedance.mediachooser.MediaChooserVideoResultItem
import com.bytedance.testchooser.model.VideoMediaInfo
import com.bytedance.testchooser.view.BuzzMediaChooserActivity
import com.ss.android.framework.AppContext
import com.ss.android.uilib.base.page.AbsDialogFragment
import com.ss.android.uilib.base.page.ResultHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

/** A page asks for media; the chooser opens and its result reaches the page. */
@RunWith(RobolectricTestRunner::class)
class ChooserControllerTest {

    /**
     * startActivity only records the intent, and the result-handler hooks do nothing; in these
     * tests results come only through finishChooser.
     */
    private class Host(override val context: Context) : ResultHost {
        val started = mutableListOf<Intent>()
        /**
         * Nothing moves this registry, so the host's lifecycle stays in its first state.
         */
        private val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
        override fun startActivity(intent: Intent, extra: Bundle?) {
            started += intent
        }
        override fun addResultHandler(handler: ResultHost.ResultListener) {}
        override fun removeResultHandler(handler: ResultHost.ResultListener) {}
    }

    /**
     * A bare dialog fragment, so captureVideo has a page attached to an activity.
     */
    class CameraPage : AbsDialogFragment()

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The start's AppFrameworkInitTask sets this (PageNewarkInitializer is not registered yet).
        AppContext.context = RuntimeEnvironment.getApplication()
    }

    @Test
    fun launchOpensChooserAndAChosenVideoComesBack() {
        val host = Host(context)
        val result = ChooserController.launchChooser(host, MediaChooserParams(type = MediaChooserType.VIDEO, maxCount = 1))

        assertEquals(BuzzMediaChooserActivity::class.java.name, host.started.single().component?.className)
        // Launching only opens the chooser; the result stays pending until a finish arrives.
        assertFalse(result.isCompleted)

        val video = VideoMediaInfo(id = 7, videoPath = "/sdcard/DCIM/a.mp4", mimeType = "video/mp4")
        // The chosen VideoMediaInfo goes in as the list; this completes the result pending from
        // the launch above.
        ChooserController.finishChooser(context, MediaChooserResultStatus.SUCCEEDED, 1, 10L, 0L, 1, 0, listOf(video))

        val chosen = result.getCompleted()
        assertEquals(MediaChooserResultStatus.SUCCEEDED, chosen.status)
        val item = chosen.list.single() as MediaChooserVideoResultItem
        // The result item's title carries the video's path.
        assertEquals("/sdcard/DCIM/a.mp4", item.title)
        assertEquals("video/mp4", item.mimeType)
    }

    @Test
    fun successWithNothingChosenFailsAndASecondFinishChangesNothing() {
        val result = ChooserController.launchChooser(Host(context), MediaChooserParams(type = MediaChooserType.VIDEO, maxCount = 1))

        // A success with an empty list completes the result as FAILED; the CANCELED finish after
        // it finds the result already done, so the status stays FAILED.
        ChooserController.finishChooser(context, MediaChooserResultStatus.SUCCEEDED, 1, 0L, 0L, 0, 0, emptyList())
        ChooserController.finishChooser(context, MediaChooserResultStatus.CANCELED, 1, 0L, 0L, 0, 0, null)

        assertTrue(result.isCompleted)
        assertEquals(MediaChooserResultStatus.FAILED, result.getCompleted().status)
    }

    @Test
    fun videoCaptureLimitReachesTheCameraInSeconds() {
        // The test marks storage mounted, since the camera start is tested here with storage
        // present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = CameraPage()
        activity.supportFragmentManager.beginTransaction().add(page, "camera").commitNow()

        // 401 is the request code; the limit is given in milliseconds.
        ChooserController.captureVideo(page, 401, Uri.parse("content://media/external/video/media/1"), 15000L)

        // The fragment's start-for-result goes through its activity, so that activity's shadow
        // records the camera intent.
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        // 15000 ms becomes 15, since EXTRA_DURATION_LIMIT is read in seconds.
        assertEquals(15, camera.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0))
    }
}
