/*
 * Shows a LikeListFragment for a comment with three likes over a plain FragmentActivity's content
 * area and checks its view. The title must read "3 likes" and the list must have an adapter. A
 * touch drag to the right must shift the root's last child to the right. showLikeList runs pending
 * transactions and drains the main looper before returning the fragment's view.
 */
package com.ss.android.application.commentbusiness.likelist

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Waits for an image loader at start (AppFrameworkInitTask sets ImageLoaderServiceManager.initCallback;
 * every BaseFragment asks for the default loader). The likers of a comment: the list opens over the page with the like count as its title
 * and a list for the likers that it asks the server for.
 */
@RunWith(RobolectricTestRunner::class)
class LikeListFragmentTest {

    @Test
    fun likeListOpensWithTheLikeCountAsItsTitle() {
        val view = showLikeList()
        assertEquals("3 likes", view.findViewById<TextView>(R.id.title_text).text.toString())
        assertNotNull(view.findViewById<RecyclerView>(R.id.comment_list).adapter)
    }

    @Test
    fun likeListFollowsAFingerDraggingItsTitleBarToTheRight() {
        val root = showLikeList() as ViewGroup
        // Measured and laid out at 480 by 800 first, so touch coordinates fall on real child
        // bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)

        val time = SystemClock.uptimeMillis()
        // One down at x 100, then moves to 200 and 260, all at y 20 near the top. Every event
        // shares one timestamp.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 260f)) {
            val event = MotionEvent.obtain(time, time, action, x, 20f, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }

        // The root's last child is the one checked. A positive translationX means it followed the
        // finger to the right.
        assertTrue(root.getChildAt(root.childCount - 1).translationX > 0f)
    }

    private fun showLikeList(): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val comment = CommentItem().apply { mId = 5; mGroupId = 1; mDiggCount = 3 }

        LikeListFragment.show(comment, activity.supportFragmentManager, android.R.id.content)
        // Pending transactions are run and the main looper idled, so the fragment's view exists
        // before it is read.
        activity.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()

        // Looks up the fragment by a null tag and falls back to the only fragment in the manager.
        // single() throws if there is not exactly one.
        val fragment = activity.supportFragmentManager.findFragmentByTag(null)
            ?: activity.supportFragmentManager.fragments.single()
        return fragment.requireView()
    }
}
