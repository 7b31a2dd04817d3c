/*
 * Inflates article_detail_fragment into a fixed 1080×1920 frame and drives the AbsDetailScrollView
 * at webview_layout with scrollTo, hideInfoLayer and setDisableInfoLayer. It reads back
 * isInfoLayerShown, scrollY and the bottom ListView's visibility. layOut must run first, since the
 * heights and scroll range exist only after measure and layout.
 */
package com.ss.android.application.article.detail

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The article page's layout: the web page and the info layer (the comment list) each fill the
 * scroller, so scrolling on past the page brings the layer up; a disabled layer is gone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ArticleDetailLayoutTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own Activity and a freshly
     * inflated view tree.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val root = LayoutInflater.from(activity).inflate(R.layout.article_detail_fragment, null)
    private val scroller = root.findViewById<AbsDetailScrollView>(R.id.webview_layout)
    private val list = root.findViewById<ListView>(R.id.bottom_listview)

    private fun layOut() {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    @Test
    fun scrollingPastThePageShowsTheInfoLayer() {
        layOut()
        // Both children come out at the full 1920 height, so the scroller's content is two screens
        // tall.
        assertEquals(1920, root.findViewById<View>(R.id.webview_container).height)
        assertEquals(1920, list.height)
        assertFalse(scroller.isInfoLayerShown)

        // A scroll of 600, under a third of the page height, already counts as showing the layer.
        scroller.scrollTo(0, 600)
        assertTrue(scroller.isInfoLayerShown)
        scroller.hideInfoLayer()
        assertEquals(0, scroller.scrollY)
        assertFalse(scroller.isInfoLayerShown)
    }

    @Test
    fun disabledInfoLayerIsGoneAndTheScrollerGoesBackToThePage() {
        layOut()
        scroller.scrollTo(0, 600)
        // Disabling the layer while it is shown both sets the list to GONE and sends scrollY back
        // to 0.
        scroller.setDisableInfoLayer(true)
        assertEquals(View.GONE, list.visibility)
        assertEquals(0, scroller.scrollY)
        assertFalse(scroller.isInfoLayerShown)

        scroller.setDisableInfoLayer(false)
        assertEquals(View.VISIBLE, list.visibility)
    }
}
