/*
 * Robolectric tests that build CategoryActivity from an intent carrying a category extra and then
 * inspect what it puts in its fragment container. The first test checks the title view, the
 * fragment's arguments and its list. The other two use sportsFeed, which builds the same page
 * without a channel name and returns its feed fragment. They then call that fragment's click
 * callbacks directly instead of tapping rows. Each test builds its own activity; the card-tap test
 * also works through the AppData singleton's flag.
 */
package com.ss.android.application.article.feed

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A category page: CategoryActivity opens the category named in its intent, titled with the
 * channel name, and shows that category's feed list (ArticleRecentFragment on ArticleFeedFragment).
 * A read-more card opens its schema with the page's detail source.
 */
@RunWith(RobolectricTestRunner::class)
class CategoryActivityTest {

    @Test
    fun categoryPageShowsTheChannelsFeedList() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java)
            .putExtra("category", "news_sports")
            .putExtra("channel_name", "Sports")
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // and its view built before anything is looked up.
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()

        assertEquals("Sports", activity.findViewById<TextView>(R.id.title).text.toString())
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(fragment.toString(), fragment is ArticleRecentFragment)
        // The category given in the intent must arrive unchanged as the fragment's own "category"
        // argument.
        assertEquals("news_sports", fragment!!.requireArguments().getString("category"))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.article_list)
        assertTrue(list.adapter is ArticleListAdapter)
        assertNotNull(list.layoutManager)
    }

    @Test
    fun tappingAnArticleCardHandsItToTheDetailLauncher() {
        val fragment = sportsFeed()

        // Cleared first so that a true value afterwards can only come from the tap below, not from
        // earlier use of the singleton.
        AppData.inst().isDetailPageLaunching = false

        fragment.onItemClick(0, FeedItem("news_sports", "", 0L, Article(7L, 7L, 0)), null, false, null)

        // The detail launcher took the card (the detail Activity itself is not in the build yet).
        assertTrue(AppData.inst().isDetailPageLaunching)
    }

    @Test
    fun readMoreCardOpensItsSchemaWithTheDetailSource() {
        val fragment = sportsFeed()
        val card = FeedItem(0)
        // The schema names its own category, news_world, which must win over the page's
        // news_sports in the started intent.
        card.readMoreInfo = FeedItem.ReadMoreInfo().apply { schemaUrl = "sslocal://channel?category=news_world&name=World" }

        fragment.onReadMoreClick(card, null)
        // Idling the main looper lets any start posted by the click run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle()

        val opened = shadowOf(fragment.requireActivity()).nextStartedActivity
        assertEquals("news_world", opened.getStringExtra("category"))
        assertNotNull(opened.getStringExtra("channel_detail_source"))
    }

    /**
     * No channel_name is given, since the callers only use the fragment and its callbacks.
     */
    private fun sportsFeed(): ArticleRecentFragment {
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java)
            .putExtra("category", "news_sports")
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as ArticleRecentFragment
    }
}
