/*
 * Reports how long the comment area stayed visible, together with the helper's leave_type, then
 * resets leave_type to "resume" so a later report without a new value falls back to it;
 * comment_position is dropped from the base fields.
 */
package com.ss.android.commentcore

import com.ss.android.framework.statistic.helper.EventParamHelper

class CommentAreaStayEvent(@Transient private val stayDuration : Long, eventHelper: EventParamHelper) : CommentEvent(null, eventHelper) {

    override fun getTagName(): String = "article_comment_area_stay"

    override fun fillEventParams(map: MutableMap<String, Any>) {
        super.fillEventParams(map)
        map.put("duration", stayDuration)
        map.put("leave_type", eventHelper.getParamOrDefault("leave_type", "resume"))
        //重置退出类型的标记
        eventHelper.putParam("leave_type", "resume")
        map.remove("comment_position")
    }
}
