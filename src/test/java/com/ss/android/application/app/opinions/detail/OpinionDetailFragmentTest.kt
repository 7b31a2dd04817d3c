/*
 * Hosts OpinionDetailFragment in a bare FragmentActivity to check the body it binds from the post
 * that AppData holds. openWith stores a one-item FeedPageState under list type 1 and the given
 * key, and starts the activity with that type and key in its intent. It then adds the fragment to
 * the content view with commitNow and idles the looper, and the tests read the no-image body's
 * title. A post with a description and an empty price list shows its title and description joined
 * by a newline. A key with no stored state leaves the title empty.
 */
package com.ss.android.application.app.opinions.detail

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.model.MicroBlogProps
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Opinion detail: the detail page's body fragment shows the post that the feed handed
 * over through AppData's page state (list type + item key), in the body view of the post's style.
 */
@RunWith(RobolectricTestRunner::class)
class OpinionDetailFragmentTest {

    private fun openWith(article: Article, key: String): FragmentActivity {
        val item = FeedItem("545", "feed", 0L, article)
        AppData.getInstance().putFeedPageState(FeedPageState().apply {
            items = listOf(item)
            position = 0
        }, 1, key)
        // No fragment arguments are set, so the fragment has to read list type and key from its
        // host activity's intent.
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentActivity::class.java)
            .putExtra("list_type", 1)
            .putExtra("article_list_data_key", key)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        // commitNow attaches the fragment synchronously, so its views exist before the looper is
        // idled.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OpinionDetailFragment()).commitNow()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun textPostShowsItsTextInTheNoImageBody() {
        val article = Article(101L, 101L, 0).apply {
            mTitle = "A plain text opinion"
            mListStyle = 47
        }
        val activity = openWith(article, "opinion-test-101")

        val title = activity.findViewById<TextView>(R.id.opinion_content_body_layout_no_image_kol_title)
        assertEquals("A plain text opinion", title.text.toString())
    }

    @Test
    fun postWithADescriptionAndNoPricesShowsItsTextAndDescription() {
        val article = Article(102L, 102L, 0).apply {
            mTitle = "A nearby offer"
            mListStyle = 47
            mUgcDescription = "Open daily"
            // An empty price list, not a missing props object, is the case under test: with no
            // prices the description is shown with the title.
            mMicroBlogPropsObj = MicroBlogProps(prices = emptyList())
        }
        val activity = openWith(article, "opinion-test-102")

        val title = activity.findViewById<TextView>(R.id.opinion_content_body_layout_no_image_kol_title)
        // Title and description are joined by one newline: "A nearby offer" + "\n" + "Open daily".
        assertEquals("A nearby offer\nOpen daily", title.text.toString())
    }

    @Test
    fun postWithoutStoredStateShowsNoText() {
        // Nothing was stored under this key, so the fragment has to cope with a post it cannot
        // find.
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentActivity::class.java)
            .putExtra("list_type", 1)
            .putExtra("article_list_data_key", "opinion-test-missing")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, OpinionDetailFragment()).commitNow()

        val title = activity.findViewById<TextView>(R.id.opinion_content_body_layout_no_image_kol_title)
        // The title view still exists but holds empty text, so a missing post inflates the body
        // layout rather than failing.
        assertEquals("", title.text.toString())
    }
}
