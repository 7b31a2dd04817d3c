package com.ss.android.application.commentbusiness.likelist

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.article.mynews.br.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * Waits for an image loader at start (AppFrameworkInitTask sets ImageLoaderServiceManager.initCallback;
 * every BaseFragment asks for the default loader). Job 28, the likers of a comment: the list opens over the page with the like count as its title
 * and a list for the likers that it asks the server for.
 */
@RunWith(RobolectricTestRunner::class)
class LikeListFragmentTest {

    @Test
    fun likeListOpensWithTheLikeCountAsItsTitle() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        val comment = CommentItem().apply { mId = 5; mGroupId = 1; mDiggCount = 3 }

        LikeListFragment.show(comment, activity.supportFragmentManager, android.R.id.content)
        activity.supportFragmentManager.executePendingTransactions()
        ShadowLooper.idleMainLooper()

        val fragment = activity.supportFragmentManager.findFragmentByTag(null)
            ?: activity.supportFragmentManager.fragments.single()
        val view = fragment.requireView()
        assertEquals("3 likes", view.findViewById<TextView>(R.id.title_text).text.toString())
        assertNotNull(view.findViewById<RecyclerView>(R.id.comment_list).adapter)
    }
}
