/*
 * Hosts the large-image viewer in a CategoryActivity and opens it through LargeImageService with
 * three images, starting at index 1. It then checks the pager position and the page counter. Next,
 * canShowDialog acts as the back step: while the viewer shows, the call returns true and, once the
 * looper idles, the viewer's fragment is gone. A second call then finds nothing to close and
 * returns false.
 */
package com.ss.android.application.article.largeimage

import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bytedance.i18n.business.largeimage.service.LargeImageService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.article.feed.CategoryActivity
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.image.ImageInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** A tapped image opens the large-image viewer on that image; back closes the viewer first. */
@RunWith(RobolectricTestRunner::class)
class LargeImageDialogTest {

    @Test
    fun viewerOpensOnTheTappedImageAndBackClosesIt() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java)
            .putExtra("category", "news_sports")
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        val images = (1..3).map { ImageInfo("img$it", "[{\"url\":\"http://img.example/$it.jpg\"}]") }
        val service = ServiceManager.getService(LargeImageService::class.java)

        // The 1 is a zero-based start index: the pager opens on the second image (currentItem 1)
        // and the counter reads 2/3.
        service.newDialog(images, null, 1)
            .showDialog(activity, activity.supportFragmentManager, null, null, true, true)
        ShadowLooper.idleMainLooper()

        val fm = activity.supportFragmentManager
        val viewer = fm.findFragmentById(R.id.large_image_container)
        assertTrue(viewer.toString(), viewer is LargeImageFragment)
        val view = viewer!!.requireView()
        assertEquals(1, view.findViewById<ViewPager>(R.id.image_pager).currentItem)
        assertEquals("2/3", view.findViewById<TextView>(R.id.page_number).text.toString())

        // The call returns true because the viewer is showing, and it starts closing it. The
        // removal shows in the fragment manager only after the next idle.
        assertTrue(service.canShowDialog(fm))
        ShadowLooper.idleMainLooper()
        assertNull(fm.findFragmentById(R.id.large_image_container))
        assertFalse(service.canShowDialog(fm))
    }
}
