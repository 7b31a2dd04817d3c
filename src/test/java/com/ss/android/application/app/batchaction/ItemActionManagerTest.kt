/*
 * Registers a recording ArticleChangeListener on the AppData singleton. It drives item actions
 * through the sheet from the registered ActionSheetFactory and through ItemActionManager instances
 * built on the application. The network tests swap TTNet's config for an AnsweringServer, which
 * answers by path and records the requests it gets. Results come back later, so each of those
 * tests waits with idleUntil before asserting. The teardown unregisters the listener and restores
 * the earlier config, because AppData and TTNetManager outlive a single test.
 */
package com.ss.android.application.app.batchaction

import android.os.Message
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.app.core.AppData
import com.ss.android.application.article.article.Article
import com.ss.android.application.detailcallback.ActionSheetFactory
import com.ss.android.coremodel.SpipeItem
import com.ss.android.network.threadpool.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Hiding a feed item and the likes of the feed cards: an action on an item goes through the registered action
 * sheet, and the lists that show the item hear of it at once: a hidden item leaves them, a liked one is rebound.
 */
@RunWith(RobolectricTestRunner::class)
class ItemActionManagerTest {
    /**
     * Items are kept in arrival order; a repeated notice shows up as a second entry and fails the
     * equality checks.
     */
    private val deleted = mutableListOf<SpipeItem>()
    private val updated = mutableListOf<SpipeItem>()
    private val list = object : AppData.ArticleChangeListener {
        override fun onItemUpdated(item: SpipeItem) {
            updated.add(item)
        }

        override fun onItemDeleted(item: SpipeItem) {
            deleted.add(item)
        }

        // Throws so that a list-wide refresh fails the test instead of passing in place of a
        // single-item notice.
        override fun notifyAdapterChanged() {
            throw AssertionError("no list-wide refresh for one item")
        }
    }

    private val previousNet = TTNetManager.INSTANCE.config

    @After
    fun tearDown() {
        AppData.getInstance().removeListener(list)
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), previousNet)
    }

    @Test
    fun aHiddenItemLeavesTheListsAndALikedOneIsRebound() {
        // Registered inside the test, matching the removal in tearDown.
        AppData.getInstance().registerArticleChangeListener(list)
        val sheet = ServiceManager.getService(ActionSheetFactory::class.java)
            .createActionSheet(RuntimeEnvironment.getApplication())
        // Two distinct ids, so a notice for one item cannot pass for the other.
        val hidden = Article(1001L, 1001L, 0)
        val liked = Article(1002L, 1002L, 0)

        // Codes 18 and 14 are passed as they stand. The checks expect the first to delete only
        // hidden and the second to update only liked.
        sheet.onItemUpdated(18, hidden)
        sheet.onItemActionDone(14, liked, null)

        assertEquals(listOf<SpipeItem>(hidden), deleted)
        assertEquals(listOf<SpipeItem>(liked), updated)
    }

    @Test
    fun theResultOfADislikeWithReasonsComesBackToTheManager() {
        // No path has a canned answer. The test only requires that the manager's result reaches
        // handleMessage as 1005, and it prints the recorded requests if that fails.
        val server = AnsweringServer(emptyMap())
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), answeringConfig(server))
        val results = mutableListOf<Int>()
        // handleMessage is overridden so the result's what code is recorded instead of acted on.
        val manager = object : ItemActionManager(RuntimeEnvironment.getApplication(), AppData.getInstance()) {
            override fun handleMessage(m: Message) {
                results.add(m.what)
            }
        }

        manager.onIdsItemAction(9, listOf(1, 2), Article(1003L, 1003L, 0))
        idleUntil { results.isNotEmpty() }

        assertEquals(server.requests.toString(), listOf(1005), results)
    }

    @Test
    fun followingACompetitionSendsItsIdAndHearsTheServersAnswer() {
        // The follow path answers with status 1, so the callback must report success. The request
        // must carry "id":77, the id passed to onToggleResult.
        val server = AnsweringServer(mapOf("/sports/football/competition/follow" to """{"data":{"status":1}}"""))
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), answeringConfig(server))
        val results = mutableListOf<Boolean>()

        ItemActionManager(RuntimeEnvironment.getApplication(), AppData.getInstance())
            .onToggleResult(true, 77L) { success, _, _ -> results.add(success) }
        idleUntil { results.isNotEmpty() }

        assertEquals(listOf(true), results)
        assertTrue(server.requests.toString(), server.requests.any { "/competition/follow" in it && "\"id\":77" in it })
    }

    @Test
    fun aTopicFollowWhoseAnswerIsNoJsonReportsAFailure() {
        // "oops" is not JSON, so the answer cannot be parsed, and the callback must report false.
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), answeringConfig(AnsweringServer(mapOf("/topic/follow" to "oops"))))
        val results = mutableListOf<Boolean>()

        ItemActionManager(RuntimeEnvironment.getApplication(), AppData.getInstance())
            .onBoolResult(true, 78L) { success, _, _ -> results.add(success) }
        idleUntil { results.isNotEmpty() }

        assertEquals(listOf(false), results)
    }
}
