/*
 * Shows a comment menu built by CommentActionMenus, finds the RecyclerView in the dialog's window,
 * and binds every row by hand through the adapter, so each label can be read and one row clicked.
 * Each test gets back the labels in order and the action that reached the listener. It compares
 * that action by identity with the constants of CommentActionMenus.
 */
package com.ss.android.application.article.comment

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.action.CommentAction
import com.ss.android.application.article.comment.adapter.CommentActionAdapter
import com.ss.android.application.article.comment.holder.CommentViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A comment's long-press menu: the user's own comment offers copy and delete, another user's
 * comment copy and report; tapping a row hands its action to the listener.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommentActionMenusTest {

    /**
     * One set-up activity serves as the menus' context and as the context for the row parents.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Shows the menu and returns its rows' labels, tapping the row labelled [tap]. */
    private fun showAndTap(menu: NegativeFeedbackDialog, tap: String): Pair<List<String>, CommentAction?> {
        var picked: CommentAction? = null
        // picked stays null unless a tapped row calls the listener, so an empty tap label selects
        // nothing.
        menu.setFeedbackListener(object : NegativeFeedbackDialog.OnFeedbackListener {
            override fun onFeedbackSelected(reason: CommentAction) {
                picked = reason
            }
        })
        menu.show()
        // The whole window's view tree is searched, so no view id is needed.
        val list = menu.window!!.decorView.findRecyclerView()!!
        val adapter = list.adapter as CommentActionAdapter
        val labels = (0 until adapter.itemCount).map { position ->
            val holder = adapter.onCreateViewHolder(FrameLayout(activity), 0) as CommentViewHolder
            adapter.onBindViewHolder(holder, position)
            val label = holder.text!!.text.toString()
            // Clicking the bound row is how its action reaches the listener.
            if (label == tap) holder.itemView.performClick()
            label
        }
        return labels to picked
    }

    /**
     * A depth-first search: it returns the first RecyclerView met in child order, or null if there
     * is none.
     */
    private fun android.view.View.findRecyclerView(): RecyclerView? {
        if (this is RecyclerView) return this
        if (this is android.view.ViewGroup) {
            for (i in 0 until childCount) getChildAt(i).findRecyclerView()?.let { return it }
        }
        return null
    }

    @Test
    fun ownCommentOffersCopyAndDelete() {
        val (labels, picked) = showAndTap(CommentActionMenus.createMenu(activity, true), "Delete")
        assertEquals(listOf("Copy", "Delete"), labels)
        // assertSame: the menu must hand on the shared DELETE_ACTION object itself.
        assertSame(CommentActionMenus.DELETE_ACTION, picked)
    }

    @Test
    fun otherUsersCommentOffersCopyAndReport() {
        val (labels, picked) = showAndTap(CommentActionMenus.createMenu(activity, false), "Report")
        assertEquals(listOf("Copy", "Report"), labels)
        assertSame(CommentActionMenus.REPORT_ACTION, picked)
    }

    @Test
    fun deleteWinsOverReport() {
        // With the third argument true, the user's own comment still shows no Report. Another
        // user's comment shows all three rows, with Report before Delete.
        assertEquals(listOf("Copy", "Delete"), showAndTap(CommentActionMenus.createMenu(activity, true, true), "").first)
        assertEquals(listOf("Copy", "Report", "Delete"), showAndTap(CommentActionMenus.createMenu(activity, false, true), "").first)
    }
}
