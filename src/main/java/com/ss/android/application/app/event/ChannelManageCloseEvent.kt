/*
 * Analytics event for closing channel management that carries four nullable integer flags.
 */
package com.ss.android.application.app.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

/**
 * The SerializedName annotations fix the Gson JSON keys to the snake_case names, so renaming these
 * properties leaves the serialized keys unchanged.
 */
data class ChannelManageCloseEvent(@SerializedName("with_tips") val withTips: Int?,
                                   @SerializedName("with_bubble") val withBubble: Int?,
                                   @SerializedName("is_add") val isAdd: Int?,
                                   @SerializedName("is_remove") val isRemove: Int?) : StatisticEvent2() {
    override fun getTagName() = "channel_manage_close"
}
