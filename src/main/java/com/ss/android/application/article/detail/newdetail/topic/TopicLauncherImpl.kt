/*
 * Builds an intent for TopicDetailActivity carrying forum_id and topic_impr, which its
 * parseLaunchExtras reads. It adds a child EventParamHelper bundle that holds the topic id for
 * statistics.
 */
package com.ss.android.application.article.detail.newdetail.topic

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ss.android.application.article.article.FeedItem
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.page.ResultHost

class TopicLauncherImpl : TopicLauncher {
    override fun openTopicDetailFromArticle(launcher: ResultHost, context: Context, ref: FeedItem, eventParamHelper: EventParamHelper) {
        val topicId: Long
        val imprId: String
        val commentCount: Int
        // these card types carry their own topic list
        if (ref.type == 90 || ref.type == 414 || ref.type == 415) {
            if (ref.topics == null || ref.topics.size < 1) {
                return
            }
            topicId = ref.topics[0].id
            commentCount = ref.topics[0].commentCount
            imprId = ref.topics[0].imprId
        } else if (ref.hasLargeImage().not()) {
            return
        } else {
            topicId = ref.article.mTopicList.get(0).id
            imprId = ref.article.mImprId
            // Only the topic-list path has a comment count; this path sends 0.
            commentCount = 0
        }

        val topicParams = EventParamHelper(eventParamHelper, TopicDetailActivity::class.java.name)
        topicParams.putLong("topic_id", topicId)
        topicParams.putString("impr_id", imprId)
        topicParams.putString("category_name", ref.category)
        topicParams.putString("source_category_name", ref.category)
        val intent = Intent(context, TopicDetailActivity::class.java)
        intent.putExtra("forum_id", topicId)
        intent.putExtra("topic_impr", imprId)
        intent.putExtra("COMMENT_COUNT", commentCount)
        // The bundle is merged after the explicit extras, so any key with the same name in it
        // replaces them.
        intent.putExtras(topicParams.toBundle(null))
        launcher.startActivity(intent)
    }

    override fun openTopicDetail(activity: Activity, topicId: Long, eventParamHelper: EventParamHelper) {
        // The impression id comes from the caller's params, and no comment count is sent.
        val imprId = eventParamHelper.getString("impr_id")
        val topicParams = EventParamHelper(eventParamHelper, TopicDetailActivity::class.java.name)
        topicParams.putLong("topic_id", topicId)
        val intent = Intent(activity, TopicDetailActivity::class.java)
        intent.putExtra("forum_id", topicId)
        intent.putExtra("topic_impr", imprId)
        intent.putExtras(topicParams.toBundle(null))
        activity.startActivity(intent)
    }
}
