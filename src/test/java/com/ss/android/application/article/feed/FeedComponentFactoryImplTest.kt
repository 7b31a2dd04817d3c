/*
 * Robolectric tests of ServiceDelegate's routing calls, each checked by reading the next started
 * intent recorded by the calling activity's shadow. One test sends a feed cell through
 * launchDetailPage and follows its group id, source category and list key into
 * ImmersiveVideoFeedActivity. Another shows that the immersive page reopens itself only when the
 * last argument is true. The third maps three delegate calls to the Saved, History and Liked
 * screens.
 */
package com.ss.android.application.article.feed

import android.content.Intent
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.favor.FavoriteActivity
import com.ss.android.application.article.feed.immersive.ImmersiveVideoFeedActivity
import com.ss.android.application.article.history.HistoryActivity
import com.ss.android.application.article.liked.LikedActivity
import com.ss.android.topbuzz.feature.contract.ServiceDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A card's sslocal://inner_opinion?category=541 opens the immersive video feed on the tapped cell. */
@RunWith(RobolectricTestRunner::class)
class FeedComponentFactoryImplTest {

    @Test
    fun innerLinkOfTheVideoCategoryOpensTheImmersiveFeedOnTheTappedCell() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java).putExtra("category", "news")
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()
        // The cell's article and the launchDetailPage call both use 42, which the test expects
        // back as the group_id extra.
        val cell = FeedItem("0", "news", 1_700_000_000L, Article(42L, 43L, 0))

        ServiceDelegate.launchDetailPage(activity, null, cell, 1, 42L, "news", null, "541", "Videos", false)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ImmersiveVideoFeedActivity::class.java.name, started.component!!.className)
        assertEquals(42L, started.getLongExtra("group_id", 0L))
        assertEquals("news", started.getStringExtra("source_category"))
        // The key in the intent is looked up in AppData's feed page state under the same 1 passed
        // to launchDetailPage. single() requires exactly one item, and assertSame requires it to
        // be the very cell object that was handed in, not a copy.
        val key = started.getStringExtra("article_list_data_key")
        assertSame(cell, AppData.getInstance().getFeedPageState(1, key).items.single())
    }

    @Test
    fun theImmersiveFeedDoesNotOpenItselfAgainUnlessForced() {
        val open = Intent(RuntimeEnvironment.getApplication(), ImmersiveVideoFeedActivity::class.java).putExtra("group_id", 42L)
        val immersive = Robolectric.buildActivity(ImmersiveVideoFeedActivity::class.java, open).setup().get()

        ServiceDelegate.launchDetailPage(immersive, null, null, 1, 42L, "541", null, "541", null, false)
        // With false as the last argument and the immersive page as caller, nothing is started;
        // the same call with true starts a new immersive page.
        assertNull(shadowOf(immersive).nextStartedActivity)
        ServiceDelegate.launchDetailPage(immersive, null, null, 1, 42L, "541", null, "541", null, true)
        assertEquals(ImmersiveVideoFeedActivity::class.java.name, shadowOf(immersive).nextStartedActivity.component!!.className)
    }

    @Test
    fun theMeTabsMenuOpensSavedHistoryAndLikedLists() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CategoryActivity::class.java).putExtra("category", "news")
        val activity = Robolectric.buildActivity(CategoryActivity::class.java, intent).setup().get()

        ServiceDelegate.startDetailActivity(activity, null)
        assertEquals(FavoriteActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The extra set on the intent handed to launchIntent must be carried over into the History
        // start.
        ServiceDelegate.launchIntent(activity, Intent().putExtra("enterby", "menu"))
        val history = shadowOf(activity).nextStartedActivity
        assertEquals(HistoryActivity::class.java.name, history.component!!.className)
        assertEquals("menu", history.getStringExtra("enterby"))
        ServiceDelegate.sendIntent(activity, null)
        assertEquals(LikedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
