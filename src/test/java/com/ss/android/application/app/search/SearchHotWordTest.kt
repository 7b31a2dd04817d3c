/*
 * Exercises the search hot-word holder and the search entry holder directly, building trending
 * data from JSON with Gson through trending(). SearchRouter.activityClass decides whether the
 * entry is enabled and which screen a click starts, so setUp and tearDown null it. tearDown also
 * resets the holder's window and clears its words, since these are process-wide objects shared by
 * tests. The first test checks that the service lookups return those holders, that an update
 * notifies a listener once, and that a click starts the bound screen with the category, source and
 * hot word.
 */
package com.ss.android.application.app.search

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import com.bytedance.i18n.business.search.service.SearchServiceLocator
import com.bytedance.i18n.business.search.service.SearchServiceProxy
import com.google.gson.Gson
import com.ss.android.application.app.search.model.SearchEntity
import com.ss.android.application.article.category.CategoryItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Search from the main page: the hot words reach the search box and a click on the box opens the
 * search screen with the word shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchHotWordTest {

    /**
     * Builds a one-line trending object; e.g. trending("a", "b") parses
     * {"lines":1,"hot_words":[{"query":"a","type":"hot"},{"query":"b","type":"hot"}]}.
     */
    private fun trending(vararg words: String): SearchEntity.SearchTrending = Gson().fromJson(
        """{"lines":1,"hot_words":[${words.joinToString(",") { """{"query":"$it","type":"hot"}""" }}]}""",
        SearchEntity.SearchTrending::class.java
    )

    @Before
    fun setUp() {
        // Another test's started program may have bound the search screen (static state lives on in one JVM).
        SearchRouter.activityClass = null
    }

    @After
    fun tearDown() {
        SearchRouter.activityClass = null
        // Resets the window changed by the last test and drops any words, since the holder object
        // is shared by every test in the JVM.
        SearchTrendingHolder.setWindow(0)
        SearchTrendingHolder.clear()
    }

    @Test
    fun hotWordsReachTheSearchBoxAndTheClickOpensSearchWithTheShownWord() {
        // The launcher's proxy and the home page's locator both end at the registered holders.
        val hotWords = SearchServiceProxy.getHotWordService()
        assertSame(SearchTrendingHolder, hotWords)
        assertSame(SearchEntryHolder, SearchServiceLocator.getSearchEntry())

        var hints = 0
        val box = object : SearchHintListener {
            override fun refreshSearchHint() {
                hints++
            }
        }
        // The listener is attached only around one update, so exactly one hint refresh is counted.
        hotWords.addListener(box)
        SearchTrendingHolder.updateTrending(trending("election", "football"))
        hotWords.removeListener(box)
        assertEquals(1, hints)
        // The first word of the list, "election", is the one handed out.
        val word = hotWords.getHotWord()!!
        assertEquals("election", word.query)

        val entry = SearchServiceLocator.getSearchEntry()
        // Without a bound screen class the entry reports itself disabled; binding any Activity
        // class turns it on.
        assertFalse(entry.isEnabled())
        SearchRouter.activityClass = Activity::class.java
        assertTrue(entry.isEnabled())
        entry.reportHotWord(word)
        val app = RuntimeEnvironment.getApplication()
        // The category id "news_local" and the source "home" travel to the started intent as the
        // category and search_tab_source extras.
        val listener = entry.createClickListener(null, EventParamHelper("home"), CategoryItem("news_local", "Local"), "home")
        listener.onClick(View(app))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(Activity::class.java.name, started.component!!.className)
        assertEquals("news_local", started.getStringExtra("category"))
        assertEquals("home", started.getStringExtra("search_tab_source"))
        assertEquals("election", (started.getSerializableExtra("search_hot_word") as SearchEntity.SearchTrending.HotWord).query)
        // The clicked View was built on the application context, and the started intent is
        // expected to carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun withoutTheSearchScreenAClickOpensNothing() {
        val app = RuntimeEnvironment.getApplication()
        // activityClass is null from setUp, so the click has no screen to start.
        SearchEntryHolder.createClickListener(null, EventParamHelper("home"), CategoryItem("all", "All"), "home")
            .onClick(View(app))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun newWordsReplaceTheOldOnesAndClearLeavesNoHint() {
        var hints = 0
        val box = object : SearchListener {
            override fun refreshSearchHint() {
                hints++
            }
        }
        SearchTrendingHolder.addListener(box)
        SearchTrendingHolder.addListener(box)
        SearchTrendingHolder.setWindow(1_000_000L)
        SearchTrendingHolder.updateTrending(trending("a", "b", "c"))
        assertEquals("a", SearchTrendingHolder.getHotWord()!!.query)
        // A newer list replaces the older one outright, so "x" is handed out, not "a".
        SearchTrendingHolder.updateTrending(trending("x"))
        assertEquals("x", SearchTrendingHolder.getHotWord()!!.query)

        // Three changes in all: two updates and this clear, each counted once, give hints = 3.
        SearchTrendingHolder.clear()
        SearchTrendingHolder.removeListener(box)
        assertNull(SearchTrendingHolder.getHotWord())
        // Added twice, told once per change.
        assertEquals(3, hints)
    }
}
