/*
 * Starts the app from its launcher intent and checks the home tab's current pager page. That page
 * must be the feed fragment for the first category in the home fragment's list, and its list must
 * use the feed adapter. The home fragment can sit inside nested fragments, so find searches every
 * child fragment manager depth first.
 */
package com.ss.android.application.article.feed

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.mainpage.BottomTabMainActivity
import com.ss.android.application.app.mainpage.HomeFragment
import com.ss.android.application.app.guide.BottomTabGuide
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The home tab's pager shows the feed list of its current category (FeedComponentFactoryImpl's page). */
@RunWith(RobolectricTestRunner::class)
class HomeFeedCategoryPageTest {

    /**
     * Returns the first HomeFragment at this level or below; it returns null only when no fragment
     * in the whole tree is one.
     */
    private fun find(fm: FragmentManager): HomeFragment? =
        fm.fragments.firstNotNullOfOrNull { it as? HomeFragment ?: find(it.childFragmentManager) }

    @Test
    fun homeTabShowsTheFeedListOfItsCategory() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        val activity = Robolectric.buildActivity(BottomTabMainActivity::class.java, launch).setup().get()
        // Runs the messages posted during setup before the fragments are looked up.
        ShadowLooper.idleMainLooper()

        val home = find(activity.supportFragmentManager)
        assertNotNull("the home tab is shown", home)
        val page: Fragment? = home!!.getCurrentFragment()
        assertTrue(page.toString(), page is ArticleRecentFragment)
        // first() throws on an empty list, so the test also requires at least one category.
        val category = home.categoryList.first().category
        assertEquals(category, page!!.requireArguments().getString("category"))
        val list = page.requireView().findViewById<RecyclerView>(R.id.article_list)
        assertTrue(list.adapter is ArticleListAdapter)

        // The main page's tab guide (built when the category switches) gets its tip from the feed; none shows yet.
        assertFalse(BottomTabGuide(activity).hideIfShowing())
    }
}
