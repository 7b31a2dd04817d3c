package com.ss.android.application.app.nativeprofile.helper

import com.ss.android.application.article.article.Article
import com.ss.android.buzz.tracking.ItemRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Managing my posts: deleting a post that only lives on the device removes it at once and
 * tells the pages (profile list, opinion detail) that the delete succeeded; a missing post is ignored.
 */
@RunWith(RobolectricTestRunner::class)
class ProfilePostDeleteUtilsTest {

    class Deletes {
        val results = mutableListOf<Boolean>()

        @Subscribe
        fun onDelete(event: ItemRequest) {
            results.add(event.enabled)
        }
    }

    private fun deleting(article: Article?): List<Boolean> {
        val deletes = Deletes()
        EventBus.getDefault().register(deletes)
        try {
            ProfilePostDeleteUtils.deletePost(RuntimeEnvironment.getApplication(), article)
        } finally {
            EventBus.getDefault().unregister(deletes)
        }
        return deletes.results
    }

    @Test
    fun aLocalPostIsDeletedAtOnce() {
        val results = deleting(Article(7L, 7L, 0).apply { isLocalPgc = true })
        assertEquals(listOf(true), results)
    }

    @Test
    fun noPostNoDelete() {
        assertTrue(deleting(null).isEmpty())
    }
}
