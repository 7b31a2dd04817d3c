package com.ss.android.application.article.detail.newdetail.commentdetail

import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.ss.android.application.article.comment.CommentItem
import com.ss.android.article.mynews.br.R
import com.ss.android.coremodel.ItemType
import com.ss.android.coremodel.SpipeItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.ss.android.network.threadpool.freeTheBackgroundPool
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast

/**
 * Reading a comment's replies: the comment detail screen opened from a comment.
 */
@RunWith(RobolectricTestRunner::class)
class CommentDetailActivityTest {

    /** Earlier tests' leftover start-up work must not hold up this test's load (see freeTheBackgroundPool). */
    @Before
    fun freeThePool() = freeTheBackgroundPool()

    private fun open(): CommentDetailActivity {
        // Offline, so the first page is not fetched from the placeholder host.
        val cm = RuntimeEnvironment.getApplication()
            .getSystemService(ConnectivityManager::class.java)
        val network = cm.activeNetwork ?: ShadowNetwork.newInstance(0)
        shadowOf(cm).setActiveNetworkInfo(null)
        // What the system tells the program's network watcher when the network goes.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        val comment = CommentItem().apply { mId = 7; mGroupId = 70; mItemId = 70; mContent = "host"; mCommentCount = 2 }
        val intent = Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity::class.java)
            .putExtra("ext_comment_item", comment)
            .putExtra("ext_curr_item", SpipeItem(ItemType.ARTICLE, 70, 70, 0))
        return Robolectric.buildActivity(CommentDetailActivity::class.java, intent).setup().get()
    }

    private fun fragment(activity: CommentDetailActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as CommentDetailFragment

    @Test
    fun showsTheCommentWithItsRepliesOnceLoaded() {
        val activity = open()
        val page = JSONObject(
            """{"comment":{"id":7,"text":"host","reply_count":2,"group_id":70,"item_id":70},
               "new_replies":[{"id":8,"text":"first reply"},{"id":9,"text":"second reply"}],
               "group":{"title":"An article"}}"""
        )

        fragment(activity).handleCommentInfo(ArticleLinkInfo.parse(page))
        val list = activity.findViewById<RecyclerView>(R.id.comment_list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)

        assertEquals("2 replies", activity.findViewById<TextView>(R.id.title_text).text.toString())
        assertEquals(3, list.adapter!!.itemCount)
        val firstReply = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("first reply", firstReply.findViewById<TextView>(R.id.ss_content).text.toString())
    }

    @Test
    fun offlineTheFirstPageFailsWithTheNoConnectionToast() {
        open()
        // The page is requested on the io pool (two threads, shared with all the earlier tests of
        // the run) and answered on the main thread: allow it up to 30 s.
        for (i in 0 until 600) {
            ShadowLooper.idleMainLooper()
            if (ShadowToast.getTextOfLatestToast() != null) break
            Thread.sleep(50)
        }

        assertEquals(
            RuntimeEnvironment.getApplication().getString(R.string.ss_error_no_connections),
            ShadowToast.getTextOfLatestToast()
        )
    }
}
