/*
 * Adds a CommentListViewFragment to a plain FragmentActivity with a BAN_COMMENT comment context.
 * It binds a header, one comment, one reply to it and an end row, lays out the RecyclerView and
 * collects the text of every TextView under it. The test checks that the title, the comment's text
 * and author, the reply's text and the end-row text all appear. It does not check their order or
 * any other texts.
 */
package com.ss.android.application.commentbusiness.comment.list.list.view

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.Comment
import com.ss.android.application.commentbusiness.comment.CommentListDisplayType
import com.ss.android.application.commentbusiness.comment.DataFilterType
import com.ss.android.article.mynews.br.R
import com.ss.android.commentcore.list.item.FooterEndItem
import com.ss.android.commentcore.list.item.HeaderBarItem
import com.ss.android.commentcore.list.model.CommentItem2
import com.ss.android.commentcore.list.model.ReplyItem
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Reading comments, the comment list under a post: the list shows its title, each
 * comment, the replies under it and the end row. The article's comments are turned off here, so
 * the page asks no server.
 */
@RunWith(RobolectricTestRunner::class)
class CommentListViewFragmentTest {

    @Test
    fun showsTheCommentsWithTheirReplies() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The AppCompat theme is set before the fragment is added, so the fragment's views are
        // inflated under it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val fragment = CommentListViewFragment().apply {
            arguments = Bundle().apply {
                putParcelable("comment_context", AbsCommentListFragment.ParcelableCommentContext(
                    70, 70, 0, CommentListDisplayType.BAN_COMMENT, DataFilterType.NORMAL))
            }
        }
        // commitNow adds the fragment synchronously. Idling the main looper then runs any posted
        // work before data is bound.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()

        val host = Comment().apply { mCommentId = 7; mGroupId = 70; mText = "a first comment"; mUserName = "ann" }
        val reply = Comment().apply { mCommentId = 8; mGroupId = 70; mText = "a reply to it"; mUserName = "bob"; mReplyTo = 7 }
        // mReplyTo 7 points the reply at the host comment's id, and ReplyItem also takes the host
        // comment itself.
        fragment.bindData(listOf(HeaderBarItem(), CommentItem2(host), ReplyItem(reply, host, true, true, false, 0), FooterEndItem()))
        ShadowLooper.idleMainLooper()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView creates its child rows only on layout. So the list is measured at exactly
        // 1080 wide and at most 5000 high, then laid out, before its texts are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 5000)
        val shown = texts(list)
        // The collected texts are the failure message, so a miss shows everything that was found.
        assertTrue(shown.toString(), shown.containsAll(listOf("Comments", "a first comment", "ann", "a reply to it", "No more comments")))
    }

    /**
     * Walks the view tree depth first. A TextView gives its text, a ViewGroup gives its children's
     * texts in order, and any other view gives nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
