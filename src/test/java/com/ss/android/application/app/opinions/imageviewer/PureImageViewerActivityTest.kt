/*
 * Checks that PureImageViewerActivity, started through its start helper with three picture urls
 * and index 2, builds a pager of all three pictures and opens on the third.
 */
package com.ss.android.application.app.opinions.imageviewer

import androidx.fragment.app.FragmentActivity
import com.ixigua.touchtileimageview.CatchExceptionViewPager
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Image viewer, bare pictures: the viewer opened with picture urls pages through them,
 * starting on the tapped one.
 */
@RunWith(RobolectricTestRunner::class)
class PureImageViewerActivityTest {

    @Test
    fun viewerPagesThePicturesFromTheTappedOne() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val urls = arrayListOf("content://pictures/1", "content://pictures/2", "content://pictures/3")
        // The same list is passed twice, and 2 is the zero-based index of the tapped picture.
        PureImageViewerActivity.start(host, urls, urls, 2)

        val started = shadowOf(host).nextStartedActivity
        // The viewer is built from the intent that start launched on the host, so it sees exactly
        // the extras that start put there.
        val viewer = Robolectric.buildActivity(PureImageViewerActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()

        val pager = viewer.findViewById<CatchExceptionViewPager>(R.id.view_pager)
        // The adapter count equals the size of the url list, 3.
        assertEquals(3, pager.adapter?.count)
        assertEquals(2, pager.currentItem)
    }
}
