/*
 * Opens the super topic detail page through the router, with the topic id as a long parameter plus
 * the bundle's extras.
 */
package com.ss.android.buzz.router2.action

import android.content.Context
import android.os.Bundle
import com.bytedance.router.Router

class TopicDetailLauncher {
    fun openTopicDetail(context: Context?, topicId: Long, extra: Bundle) {
        Router.buildRoute(context, "//supertopic/topic_detail").withLongParam("topic_id", topicId).withExtras(extra).open()
    }
}
