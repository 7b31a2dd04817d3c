package com.ss.android.application.app.search.view

import android.os.Looper
import android.webkit.WebView
import android.widget.EditText
import com.ss.android.application.app.search.SearchRouter
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Search, on the started program: the start binds the search screen to SearchRouter; a
 * query typed there and sent with the search icon loads the search results page for that query.
 */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @Test
    fun aTypedQueryLoadsItsResultsPage() {
        assertEquals(SearchActivity::class.java, SearchRouter.activityClass)
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<EditText>(R.id.search_input).setText("derby")
        activity.findViewById<android.view.View>(R.id.search_bar_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val loaded = shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertTrue("loaded: $loaded", loaded != null && loaded.contains("search_v2") && loaded.contains("query=derby"))
    }
}
