package com.ss.android.commentcore

import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.article.comment.Comment
import com.ss.android.framework.statistic.helper.EventParamHelper

/**
 * 发布评论按钮
 */
class CommentTypedEvent(@Transient private val targetComment : Comment?,
                        eventHelper: EventParamHelper)
    : CommentEvent(null, eventHelper) {

    /**
     * Reports a tap on the publish button. As with the post icon event, the base comment fields
     * are skipped; targetComment, when present, supplies the reply fields, and otherwise a
     * top-level comment is reported.
     */
    override fun getTagName(): String = "article_comment_typed"

    override fun fillEventParams(map: MutableMap<String, Any>) {
        super.fillEventParams(map)
        if (targetComment != null) {
            map.put("to_comment_id", targetComment.getId().toString())
            // A root id of 0 means the target is itself a root and its own id is reported;
            // otherwise the stored root id is used.
            map.put("root_comment_id", if (targetComment.getRootCommentId() > 0) targetComment.getRootCommentId().toString() else targetComment.getId().toString())
            map.put("level", 1)
            map.put("comment_type", "comment_reply")
            map.put("to_hot_comment", if(targetComment.isHot()) 1 else 0)
        } else {
            map.put("level", 0)
            map.put("comment_type", "comment")
        }
        map.put("is_hot_comment", 0)
        // is_crawled is put as a Boolean here, not as a number.
        map.put("is_crawled", false)
        map.put("position", eventHelper.getParamOrDefault("comment_write_position", ""))
        val login = SpipeData.instance()
        //点击发布的时候的登陆状态
        map.put("login_status", if(login.isLogin) 1 else 0)
    }
}
