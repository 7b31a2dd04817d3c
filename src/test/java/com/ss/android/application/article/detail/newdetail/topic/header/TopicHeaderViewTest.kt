/*
 * Drives the topic page end to end against canned replies. It opens the page through the topic
 * launcher and builds the started TopicDetailActivity. Once the module list has an adapter, it
 * lays the list out to get its header, then toggles the follow button. The topicApi object answers
 * every request made inside servedBy: a GET gets the topic with 9 followers and no subscription,
 * and any other method gets status 1. The test then checks the recorded requests and the header's
 * button and follower line.
 */
package com.ss.android.application.article.detail.newdetail.topic.header

import com.ss.android.network.threadpool.idleUntil
import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.retrofit2.a.c
import com.bytedance.retrofit2.c.a_2
import com.bytedance.retrofit2.client.Response
import com.bytedance.retrofit2.w
import com.bytedance.ttnet_wrapper.servedBy
import com.ss.android.application.app.topic.TopicManager
import com.ss.android.application.article.detail.newdetail.topic.TopicDetailActivity
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.network.threadpool.freeTheBackgroundPool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Collections

/**
 * The topic page loads its topic through the registered topic API client and follows it from its
 * header: the follow request carries the topic's forum id and the header then shows it followed,
 * with one more follower. TTNet's interceptor setting answers the requests here, instead of a server.
 */
@RunWith(RobolectricTestRunner::class)
class TopicHeaderViewTest {
    /**
     * Filled from the network thread and read on the test thread, hence synchronized; each entry
     * is the request's two fields joined by a space.
     */
    private val requests = Collections.synchronizedList(mutableListOf<String>())

    private val topicApi = object : a_2 {
        override fun a(chain: a_2.a_3): w<*> {
            val request: c = chain.a()
            // Entering the app also asks for its alerts (check_alert): only the topic API's requests count here.
            if (!request.b().contains("/service/check_alert")) requests.add(request.a() + " " + request.b())
            // GET loads the topic (follower_count 9, user_subscription 0); every other method, the
            // follow POST here, gets a plain success with status 1.
            val body = if (request.a() == "GET") {
                """{"message":"success","data":{"group_id":77,"name":"Election night","follower_count":9,
                    "user_subscription":0,"modules":[]}}"""
            } else {
                """{"message":"success","data":{"status":1}}"""
            }
            return w.a(body, Response(request.b(), 200, "OK", emptyList(), null))
        }
    }

    @Test
    fun followingATopicReachesTheTopicApiAndTheHeaderShowsItFollowed() {
        servedBy(topicApi) {
            freeTheBackgroundPool()
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            // The launcher only starts an intent on host; Robolectric does not run it, so the next
            // line takes that intent from the shadow and builds the activity from it.
            TopicManager.getTopicLauncher().openTopicDetail(host, 77L, EventParamHelper())
            val activity = Robolectric.buildActivity(TopicDetailActivity::class.java, shadowOf(host).nextStartedActivity)
                .setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.topic_detail_module_list)!!
            // The adapter is set once the GET reply has been applied, so waiting on it means the
            // topic data is in.
            idleUntil { list.adapter != null }
            // Without a measure and layout pass the RecyclerView has no children, and
            // getChildAt(0) below would be null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, 1920)
            // The header is the list's first row.
            val header = list.getChildAt(0) as TopicHeaderView
            val button = header.findViewById<TextView>(R.id.topic_subscribe_btn_text)!!
            // Unfollowed state: user_subscription 0 leaves the button showing the
            // topic_unsubscribe string.
            assertEquals(activity.getString(R.string.topic_unsubscribe), button.text.toString())

            header.toggleSubscribe()
            // The POST returns on another thread; the label changes only after its status-1 reply
            // is handled.
            idleUntil { button.text.toString() == activity.getString(R.string.topic_subscribed) }

            // One GET that loaded the topic and one POST that followed it; check_alert calls are
            // left out when recording.
            assertEquals(2, requests.size)
            assertTrue(requests[1], requests[1].startsWith("POST ") && requests[1].contains("forum_id=77"))
            assertEquals(activity.getString(R.string.topic_subscribed), button.text.toString())
            // The follower line adds the new follow to the loaded count: 9 + 1 = 10.
            assertEquals("10 " + activity.getString(R.string.topic_subscribed_count),
                header.findViewById<TextView>(R.id.topic_subscribe_info)!!.text.toString())
        }
    }
}
