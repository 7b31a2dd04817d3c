/*
 * Checks that HashtagInfoHeadPresenter leaves a hashtag's follow button unselected when the server
 * refuses a follow. The network manager is re-initialised with an answering config that maps the
 * follow path to a body with status 0. The previous config is captured when the test class is
 * built and restored after the test.
 */
package com.ss.android.application.app.opinions.feed.head

import com.bytedance.ttnet_wrapper.TTNetManager
import com.bytedance.ttnet_wrapper.config.AnsweringServer
import com.bytedance.ttnet_wrapper.config.answeringConfig
import com.ss.android.application.app.opinions.feed.view.OpinionHeadView
import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.idleUntil
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The follow button of a hashtag's head shows what the server made of a follow. */
@RunWith(RobolectricTestRunner::class)
class HashtagInfoHeadPresenterTest {
    private val previousNet = TTNetManager.INSTANCE.config

    @After
    fun tearDown() {
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), previousNet)
    }

    @Test
    fun refusedFollowLeavesTheHashtagUnfollowed() {
        val server = AnsweringServer(mapOf("/topic/follow" to """{"data":{"status":0}}"""))
        TTNetManager.INSTANCE.init(RuntimeEnvironment.getApplication(), answeringConfig(server))
        val head = OpinionHeadView(RuntimeEnvironment.getApplication())
        // The text is cleared first, so the wait below can tell when the presenter has bound the
        // button again.
        head.mFollowBtn!!.text = ""

        HashtagInfoHeadPresenter(head).subscribeHashtag(HashtagInfo().apply { id = 88L }, true, EventParamHelper("t"))
        // Waits until the button text is set again, which marks the follow result as applied.
        idleUntil { head.mFollowBtn!!.text.isNotEmpty() }

        // Status 0 leaves the button unselected even though the follow was requested with true.
        assertFalse(head.mFollowBtn!!.isSelected)
    }
}
