/*
 * Exercises static helpers behind comments and sharing under Robolectric with a plain Application,
 * so the app's own application class does not start. Each test calls a helper directly on values
 * it builds and checks the result. Only the draft test touches shared state, the CommentDraftStore
 * singleton, and it clears its entry before it ends.
 */
package com.ss.android.application.article.detail.newdetail.comment

import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.share.ShareActionFactory2
import com.ss.android.buzz.RichSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Rules under the comment list and the share panel: rich comment text, the
 * repost arguments, the draft of a repost, and the share panel's items.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommentRepostHelperTest {

    @Test
    fun richContentMarksEachSpanAndSkipsOnesOutsideTheText() {
        val spans = listOf(
            RichSpan.RichSpanItem("", 0, 4, 1, 42L, null),
            RichSpan.RichSpanItem("", 5, 50, 2, null, 7L)
        )
        // The second span runs from 5 to 50 in a 12-character text, so only the first, 0 to 4 over
        // "@bob", becomes a clickable span. The given colour is painted over that same range.
        val text = CommentRepostHelper.buildRichContent("@bob hi #tag", spans, 0xFF0000) as Spanned

        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(1, links.size)
        assertEquals(0, text.getSpanStart(links[0]))
        assertEquals(4, text.getSpanEnd(links[0]))
        assertEquals(0xFF0000, text.getSpans(0, 4, ForegroundColorSpan::class.java)[0].foregroundColor)
    }

    @Test
    fun repostArgumentsPointTheRootAtTheRepostedArticle() {
        val original = Article(11L, 12L, 0)
        val repost = Article(21L, 22L, 3).apply { mRepostArticle = original; mAuthorId = "99" }

        // The repost's own ids fill the top-level arguments, while the root ids come from
        // mRepostArticle. The string author id "99" comes back as 99L, and the aggregate type 3
        // comes from the repost's constructor.
        val args = CommentRepostHelper.createArguments(null, repost)
        val data = CommentRepostHelper.getRepostDataArgs(args)!!

        assertEquals(21L, args.getLong(CommentRepostHelper.KEY_GROUP_ID))
        assertEquals(11L, data.rootGroupId)
        assertEquals(12L, data.rootItemId)
        assertEquals(99L, data.authorId)
        assertEquals(3, data.aggrType)
    }

    @Test
    fun repostDraftIsKeptPerItemUntilCleared() {
        val store = CommentDraftStore.getInstance()
        // Text and spans are recorded separately under the same type and two ids, and a different
        // second id (7) finds nothing.
        store.record("repost", 5L, 6L, "draft")
        store.record("repost", 5L, 6L, listOf(RichSpan.RichSpanItem("", 0, 2, 2, null, 1L)))

        assertEquals("draft", store.getDraftText("repost", 5L, 6L))
        assertNull(store.getDraftText("repost", 5L, 7L))
        assertEquals(1, store.getDraftSpans("repost", 5L, 6L)!!.size)

        // Each clear call empties one part, so both are needed to leave the singleton empty for
        // later tests.
        store.clearText("repost", 5L, 6L)
        store.clearRichContent("repost", 5L, 6L)
        assertNull(store.getDraftText("repost", 5L, 6L))
        assertNull(store.getDraftSpans("repost", 5L, 6L))
    }

    @Test
    fun sharePanelItemsCarryTheirPlatformAndUnknownIdsStayBare() {
        val whatsapp = ShareActionFactory2.create(3)
        assertEquals(3, whatsapp.actionId)
        assertEquals("whatsapp", whatsapp.eventName)
        assertTrue(whatsapp.textId != 0)
        assertEquals("whatsapp_status", ShareActionFactory2.getChannelName(30))

        // For the unknown id 999 there is no panel item, yet create still returns a bare action
        // carrying the id, and its channel name is empty.
        assertNull(ShareActionFactory2.createActionItem(999))
        assertEquals(999, ShareActionFactory2.create(999).actionId)
        assertEquals("", ShareActionFactory2.getChannelName(999))
    }
}
