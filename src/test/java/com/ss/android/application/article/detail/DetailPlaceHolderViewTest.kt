/*
 * Builds one DetailPlaceHolderView in a plain Activity per test and calls its show methods. The
 * message, retry and loading views are read through getters that look them up on each access, so
 * every read sees the current state.
 */
package com.ss.android.application.article.detail

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The detail page's placeholder: a spinner while loading, and on failure the error with a retry
 * button (unless retry is off).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DetailPlaceHolderViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val view = DetailPlaceHolderView(activity)
    private val message get() = view.findViewById<TextView>(R.id.no_network)
    private val retry get() = view.findViewById<TextView>(R.id.retry)
    private val loading get() = view.findViewById<View>(R.id.loading_view_section)

    @Test
    fun errorWithoutMessageSaysTheConnectionWasLostAndOffersRetry() {
        // While loading, retry is INVISIBLE rather than GONE, so it keeps its place in the layout.
        view.showLoading()
        assertEquals(View.VISIBLE, loading.visibility)
        assertEquals(View.INVISIBLE, retry.visibility)

        var retried = 0
        view.setRetryClickListener(View.OnClickListener { retried++ })
        // An empty message falls back to the built-in lost-connection text.
        view.showError(false, "")
        assertEquals("The network connection was lost", message.text.toString())
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals(View.INVISIBLE, loading.visibility)
        retry.performClick()
        assertEquals(1, retried)
    }

    @Test
    fun loadMoreErrorShowsServerMessageAndLoadMoreButton() {
        // The server's text replaces the default, and the retry button is relabelled for loading
        // more.
        view.showLoadMoreError(false, "Server busy")
        assertEquals("Server busy", message.text.toString())
        assertEquals("Load more", retry.text.toString())
    }

    @Test
    fun retryOffKeepsTheButtonHidden() {
        // With retry turned off, showError sets the button to GONE, not INVISIBLE.
        view.enableRetry = false
        view.showError(false, null)
        assertEquals(View.GONE, retry.visibility)
        // With true as its only argument, showError makes the whole placeholder INVISIBLE.
        view.showError(true)
        assertEquals(View.INVISIBLE, view.visibility)
    }
}
