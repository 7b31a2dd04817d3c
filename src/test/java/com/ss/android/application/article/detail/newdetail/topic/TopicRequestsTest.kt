/*
 * Checks that following a topic calls back onFollowed and sends nothing to RxJava's global error
 * hook. Every request made inside servedBy is answered by topicApi, which replies with a fixed
 * success body and a 200 Response. The test installs the error hook first, then frees the
 * background pool, starts the follow, waits on the followed flag and drains the pools. Only after
 * all that does it check both the flag and the collected errors.
 */
package com.ss.android.application.article.detail.newdetail.topic

import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.network.threadpool.awaitThePools
import com.ss.android.network.threadpool.freeTheBackgroundPool
import com.ss.android.network.threadpool.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.plugins.RxJavaHooks
import java.util.Collections

/** The follow of a topic: a request that the server answers with success ends as followed, and with no error. */
@RunWith(RobolectricTestRunner::class)
class TopicRequestsTest {

    @Test
    fun aSuccessfulFollowEndsWithoutAnError() {
        // Synchronized because the RxJava hook can add from a worker thread while the test thread
        // reads the list.
        val errors = Collections.synchronizedList(mutableListOf<Throwable>())
        val topicApi = object : a_2 {
            override fun a(chain: a_2.a_3): w<*> =
                w.a("""{"message":"success","data":{"status":1}}""", Response(chain.a().b(), 200, "OK", emptyList(), null))
        }
        // Any error RxJava cannot deliver to a subscriber lands here, so a failing follow shows up
        // as a non-empty list.
        RxJavaHooks.setOnError { errors.add(it) }
        try {
            servedBy(topicApi) {
                freeTheBackgroundPool()
                var followed = false
                TopicRequests.followTopic(77L, true, object : TopicRequests.FollowCallback {
                    override fun onFollowed() { followed = true }
                    override fun onNotFollowed() {}
                })
                // The follow answers off the calling thread, so the flag is only read after
                // idleUntil has seen it set.
                idleUntil { followed }
                // Draining the pools lets any error raised after the callback reach the list
                // before it is compared.
                awaitThePools()
                assertTrue(followed)
                assertEquals(emptyList<Throwable>(), errors)
            }
        } finally {
            // Resetting in finally keeps this collector from catching other tests' errors, even
            // when an assertion above fails.
            RxJavaHooks.setOnError(null)
        }
    }
}
