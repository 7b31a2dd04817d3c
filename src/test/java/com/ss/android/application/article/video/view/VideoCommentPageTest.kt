/*
 * Checks how VideoCommonService.createPageFromIntent fills in article ids. With list_type 1 and no
 * ids, it reads the feed page state stored in AppData for list type 1 and key "0" at its stored
 * position. It then writes group_id, item_id and aggr_type into the intent and returns an
 * ImmersiveVideoCommentDialog. Ids already in the intent stay as given.
 */
package com.ss.android.application.article.video.view

import android.content.Intent
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.immersive.comment.ImmersiveVideoCommentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A list's comment click: the comment page names the article that the list stored for it. */
@RunWith(RobolectricTestRunner::class)
class VideoCommentPageTest {

    /**
     * A getter, so each use asks ServiceManager for the service again.
     */
    private val service get() = ServiceManager.getService(VideoCommonService::class.java)

    @Test
    fun theCommentPageTakesItsArticleFromTheStoredListState() {
        AppData.getInstance().putFeedPageState(FeedPageState().apply {
            // Article(42, 43, 1) is expected to come back as group_id 42, item_id 43 and aggr_type
            // 1.
            items = listOf(FeedItem("0", "news", 1L, Article(42L, 43L, 1)))
            position = 0
        }, 1, "0")
        val intent = Intent().putExtra("list_type", 1).putExtra("section", "comment")

        val page = service.createPageFromIntent(intent)

        assertTrue(page is ImmersiveVideoCommentDialog)
        assertEquals(42L, intent.getLongExtra("group_id", 0L))
        assertEquals(43L, intent.getLongExtra("item_id", 0L))
        assertEquals(1, intent.getIntExtra("aggr_type", 0))
    }

    @Test
    fun idsGivenByTheListAreKept() {
        val intent = Intent().putExtra("group_id", 7L).putExtra("item_id", 8L)

        // The returned page is not checked here; only the intent's ids are.
        service.createPageFromIntent(intent)

        assertEquals(7L, intent.getLongExtra("group_id", 0L))
        assertEquals(8L, intent.getLongExtra("item_id", 0L))
    }
}
