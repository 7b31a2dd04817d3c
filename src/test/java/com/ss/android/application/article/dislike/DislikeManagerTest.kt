/*
 * Checks that DislikeManager.show opens the dislike sheet with the server's reasons. The #S token
 * is filled from the article's source, and tokens are replaced longest first. Before each test,
 * SharePrefHelper is configured and AppData receives two server reasons. Each test shows the sheet
 * for an article whose source is known, then reads the dialog, the options DislikeController
 * builds for that article, or DislikeManager.replaceTokens. The fallback reasons are checked for
 * tokens left unreplaced.
 */
package com.ss.android.application.article.dislike

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.dislike.ui.DislikeCallback
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.ConfigParams
import com.ss.android.framework.SharePrefHelper
import com.ss.android.framework.setting.SharedPrefProvider
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.BaseDislikeOption
import com.ss.android.framework.statistic.model.DislikeOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The dislike action of a feed item opens the dislike sheet with its reasons, the labels
 * of the disliked item filled into them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DislikeManagerTest {

    /**
     * Empty callbacks: these tests only look at what the sheet shows, not at what it reports back.
     */
    private val callback = object : DislikeCallback {
        override fun onDislikeSubmit(item: BaseDislikeOption?, selectedItems: List<BaseDislikeOption>?) {}
        override fun onDislikeItem(item: BaseDislikeOption?) {}
        override fun onUndoDislike(item: BaseDislikeOption?) {}
    }

    /**
     * Only the activity, the article, the callback, the event helper and an empty map are given;
     * the two nulls are left unset.
     */
    private fun show(activity: Activity, article: Article) = DislikeManager.getInstance().show(
        activity, article, callback, null, null, EventParamHelper(javaClass.name), emptyMap<String?, Any?>()
    )

    /**
     * Runs before each test: SharePrefHelper gets its config with the app context, a Gson and the
     * SharedPrefProvider key, and only then are the server options applied to AppData.
     */
    @Before
    fun serverReasons() {
        SharePrefHelper.getInstance().setConfig(
            ConfigParams.Builder().setContext(RuntimeEnvironment.getApplication()).setGson(Gson()).setEnabled(true)
                .setKey(SharedPrefProvider::class.java.name).build()
        )
        // Two reasons; the first carries the #S token that the item's source replaces.
        val options = DislikeOptions().apply {
            dislike_options = listOf(
                DislikeOptions.DislikeOption().apply { title = "Hide posts from #S"; type = 1 },
                DislikeOptions.DislikeOption().apply { title = "Low quality"; type = 2 }
            )
        }
        AppData.getInstance().applyServerOptions(options, null, null, null)
    }

    @Test
    fun showOpensTheSheetWithTheReasonsOfTheItem() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val article = Article(11L, 12L, 0).apply { mSource = "Daily News" }

        show(activity, article)
        // The sheet is shown through the main looper, so it must run before the dialog can be
        // read.
        ShadowLooper.idleMainLooper()

        val dialog = DislikeManager.getInstance().getDialog()
        assertTrue(dialog!!.isShowing)
        val list = dialog.findViewById<RecyclerView>(R.id.recycler_list)
        // the server's reasons, the item's source filled into the first
        assertEquals(2, list.adapter!!.itemCount)
        // #S in "Hide posts from #S" becomes the article's source, "Daily News".
        assertEquals("Hide posts from Daily News", DislikeController.getInstance().getOptions(article)[0].title)
        dialog.dismiss()
    }

    @Test
    fun theFallbackReasonsShowNoRawToken() {
        // The built-in reasons used without server options: there are four, and none may still
        // contain a raw # token.
        val titles = DislikeController.getInstance().getDefaultOptions(RuntimeEnvironment.getApplication()).map { it.title }
        assertEquals(4, titles.size)
        assertTrue(titles.toString(), titles.none { "#" in it })
    }

    @Test
    fun pluralLabelIsFilledBeforeTheSingularOne() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val article = Article(21L, 22L, 0).apply { mSource = "Ann" }
        // The sheet is shown for this article so that replaceTokens below has "Ann" as the source
        // for #S.
        show(activity, article)

        val singular = activity.getString(R.string.story_type_article)
        val plural = activity.getString(R.string.story_type_article_p)
        // #TS must go before #T; replacing #T first would turn "#TS" into the singular label
        // followed by a stray S.
        assertEquals("Fewer $plural like this $singular from Ann", DislikeManager.replaceTokens("Fewer #TS like this #T from #S"))
        // Dismissing keeps this test's open dialog from leaking into the next one.
        DislikeManager.getInstance().getDialog()?.dismiss()
    }
}
