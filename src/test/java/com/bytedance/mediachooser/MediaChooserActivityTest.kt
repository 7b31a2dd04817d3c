/*
 * Starts MediaChooserActivity with a max image count of 3 and the term "post", then finds its
 * fragment by the tag "media_chooser". It checks that the fragment has a view, that the term extra
 * reached the activity and that loadLatch has counted down to zero. Back must then finish the
 * activity with RESULT_CANCELED.
 */
package com.bytedance.mediachooser

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The gallery chooser page opens with its grid and Back leaves it without a choice. */
@RunWith(RobolectricTestRunner::class)
class MediaChooserActivityTest {

    @Test
    fun chooserOpensItsGridAndBackCancels() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MediaChooserActivity::class.java)
            .putExtra("max_image_count", 3)
            .putExtra("term", "post")
        val controller = Robolectric.buildActivity(MediaChooserActivity::class.java, intent).setup()
        val activity = controller.get()

        val fragment = activity.supportFragmentManager.findFragmentByTag("media_chooser") as MediaChooserFragment
        assertNotNull(fragment.view)
        assertEquals("post", activity.term)
        // A count of zero means whatever the latch waits on finished during setup.
        assertEquals(0L, activity.loadLatch.count)

        activity.onBackPressed()

        assertTrue(activity.isFinishing)
        // Leaving by Back with nothing chosen yields RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
