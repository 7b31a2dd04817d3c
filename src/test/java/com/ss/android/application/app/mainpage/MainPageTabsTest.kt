/*
 * Sets CategoryManager's shared tab list before each launch of BottomTabMainActivity and restores
 * the saved list after each test, because the manager is a single instance shared across tests.
 * openMainPage writes the list, starts the activity from the launcher intent and keeps its
 * controller for the lifecycle test. tap finds a bottom-tab label, climbs to its nearest clickable
 * ancestor, clicks it and returns the shown HomeFragment of the requested type. The last test
 * reads private collections through reflection to check that a destroyed page has unregistered
 * itself.
 */
package com.ss.android.application.app.mainpage

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.category.CategoryManager
import com.ss.android.article.mynews.br.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * The main page shows the bottom tabs of the server's tab list (CategoryManager.tabs); a tap on the
 * GIF, Funny or Photos tab shows that tab's page, and the Discover tab's search bar opens the search screen.
 */
@RunWith(RobolectricTestRunner::class)
class MainPageTabsTest {

    /**
     * JUnit creates a fresh instance for each test, so savedTabs holds the list as it stood before
     * that test changed it.
     */
    private val manager = CategoryManager.getInstance(RuntimeEnvironment.getApplication())
    private val savedTabs = manager.tabs
    private lateinit var controller: ActivityController<BottomTabMainActivity>

    @After
    fun restoreTabs() {
        manager.tabs = savedTabs
    }

    /**
     * Depth-first search that returns the first TextView whose text matches any of the given
     * labels, or null.
     */
    private fun find(view: View, texts: List<String>): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() in texts }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), texts) }.firstOrNull()
        else -> null
    }

    private fun openMainPage(vararg tabs: String): BottomTabMainActivity {
        // These are list keys such as "gif" or "mine"; tap looks tabs up by their shown labels,
        // not by these keys.
        manager.tabs = arrayListOf(*tabs)
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        controller = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup()
        ShadowLooper.idleMainLooper()
        return controller.get()
    }

    private inline fun <reified T : HomeFragment> tap(activity: BottomTabMainActivity, vararg titles: String): T {
        // Several titles are accepted because one tab may carry either label, as with Funny or
        // Status below.
        var tab: View? = find(activity.findViewById<View>(R.id.bottom_tab)!!, titles.toList())
        assertNotNull(titles.joinToString(), tab)
        // The label itself may not be clickable, so the click goes to the first ancestor that is;
        // a null means no clickable ancestor exists.
        while (tab != null && !tab.isClickable) tab = tab.parent as? View
        tab!!.performClick()
        ShadowLooper.idleMainLooper()
        // reified T lets the filter check the fragment class at run time and return the first
        // match.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()
        assertNotNull(T::class.java.simpleName, page)
        // The page must be both added and not hidden, which means it is the page the click
        // switched to.
        assertTrue(page!!.isAdded && !page.isHidden)
        return page
    }

    @Test
    fun gifFunnyAndPhotoTabsShowTheirPages() {
        val activity = openMainPage("general", "gif", "funny", "photo")
        assertEquals("gif", tap<GifTab>(activity, "GIF").defaultCategoryKey)
        assertEquals("funny", tap<FunnyTab>(activity, "Funny", "Status").defaultCategoryKey)
        assertEquals("photo", tap<PhotoTabFragment>(activity, "Photos").defaultCategoryKey)
    }

    @Test
    fun discoverTabSearchBarOpensSearch() {
        val activity = openMainPage("general", "discovery")
        val page = tap<DiscoveryPage>(activity, "Discover")
        page.requireView().findViewById<View>(R.id.search_bar_layout)!!.performClick()

        val started = Shadows.shadowOf(activity).nextStartedActivity
        assertNotNull(started)
        // The search screen receives the category "401" as a string extra.
        assertEquals("401", started.getStringExtra("category"))
    }

    @Test
    fun aServerListWithTheMeTabShowsItOnce() {
        val activity = openMainPage("general", "video", "mine")
        // Counts the "Me" labels across the whole bar; a count of 2 would mean the tab is shown
        // twice.
        fun count(view: View): Int = when (view) {
            is TextView -> if (view.text.toString() == "Me") 1 else 0
            is ViewGroup -> (0 until view.childCount).sumOf { count(view.getChildAt(it)) }
            else -> 0
        }
        assertEquals(1, count(activity.findViewById<View>(R.id.bottom_tab)!!))
    }

    @Test
    fun aClosedMainPageIsNoLongerHeldByTheCategoriesOrTheAppData() {
        val page = openMainPage("general").supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        // Pause, stop and destroy run in that order, so the page goes through its normal teardown
        // callbacks.
        controller.pause().stop().destroy()
        // Reads a private field by name and checks whether the page is among its elements;
        // renaming listeners or refreshables makes getDeclaredField throw NoSuchFieldException.
        fun held(owner: Any, field: String) = page in (owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(owner) as Iterable<*>)
        assertFalse(held(manager, "listeners"))
        assertFalse(held(AppData.getInstance(), "refreshables"))
    }
}
