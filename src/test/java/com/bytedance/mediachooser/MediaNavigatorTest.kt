/*
 * Opens the chooser with storage mounted and marks external storage removed only afterwards.
 * openCamera must then return false, with request code 1 and a content Uri. The latest toast's
 * view must be a TextView with the no-sdcard text and an icon.
 */
package com.bytedance.mediachooser

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/** The camera can't open without external storage: the chooser says so in a toast with its icon. */
@RunWith(RobolectricTestRunner::class)
class MediaNavigatorTest {

    /**
     * The shadow storage state outlives the test, so it is set back to mounted even when an
     * assertion fails.
     */
    @After
    fun mountAgain() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
    }

    @Test
    fun cameraWithoutStorageShowsTheIconToast() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MediaChooserActivity::class.java)
            .putExtra("max_image_count", 3)
        val activity = Robolectric.buildActivity(MediaChooserActivity::class.java, intent).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentByTag("media_chooser") as MediaChooserFragment
        // Removed only after setup, so the chooser itself opened normally.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED)

        assertFalse(MediaNavigator.getInstance().openCamera(fragment, 1, Uri.parse("content://media/1")))

        val view = ShadowToast.getLatestToast().view as TextView
        assertEquals(activity.getString(R.string.photo_error_no_sdcard), view.text.toString())
        // compoundDrawables are ordered left, top, right, bottom; index 1 is the icon above the
        // text.
        assertNotNull(view.compoundDrawables[1])
    }
}
