/*
 * Checks the action sheet for the user's own post under Robolectric. Each test builds a bare
 * activity, shows MyPostActionDialog for a FeedItem made by post(), and then reads the share and
 * delete rows by view id. The second test registers a subscriber on the default EventBus only
 * around the delete tap. It unregisters in finally, so a failed assertion cannot leave the
 * subscriber attached for later tests that use the same bus.
 */
package com.ss.android.application.article.myposts

import android.app.Activity
import android.view.View
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.myposts.event.MyPostEvent
import com.ss.android.application.article.myposts.view.MyPostActionDialog
import com.ss.android.article.mynews.br.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The action sheet of one of the user's own posts. A post still on the device (local,
 * not yet uploaded) can be deleted but not shared; without its upload task there is nothing to
 * cancel, so the sheet stays and nothing is announced.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MyPostActionDialogTest {

    /**
     * Receives MyPostEvent posts from the default EventBus and keeps only the latest one. A null
     * value after the tap therefore means nothing was posted while it was registered.
     */
    class Events {
        var last: MyPostEvent? = null

        @Subscribe
        fun onEvent(event: MyPostEvent) {
            last = event
        }
    }

    /**
     * The article gets equal ids of 7, and only isLocalPgc is set on it. The local flag is the one
     * thing the tests change, and the FeedItem wraps that article.
     */
    private fun post(local: Boolean): FeedItem {
        val article = Article(7L, 7L, 0)
        article.isLocalPgc = local
        return FeedItem("news", "profile", 0L, article)
    }

    @Test
    fun aLocalPostOffersDeleteButNotShare() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = MyPostActionDialog(activity)

        dialog.showForArticle(post(local = true))

        // The sheet must actually be open before its rows are checked; a dialog that never showed
        // would make the visibility checks meaningless.
        assertTrue(dialog.isShowing)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.my_post_share_layout).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.my_post_delete_layout).visibility)
    }

    @Test
    fun aLocalPostWithoutUploadTaskIsNotDeleted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = MyPostActionDialog(activity)
        val events = Events()
        EventBus.getDefault().register(events)
        try {
            dialog.showForArticle(post(local = true))
            dialog.findViewById<View>(R.id.my_post_delete_layout).performClick()

            // The sheet stays open and no event arrives. Together these show that the delete tap
            // did nothing when there is no upload task.
            assertTrue(dialog.isShowing)
            assertNull(events.last)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }
}
