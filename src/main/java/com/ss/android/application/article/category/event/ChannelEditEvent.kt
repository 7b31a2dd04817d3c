/*
 * Describes one channel-editing statistic event. The edit type and the channel are serialized
 * under their JSON keys, and getTagName supplies the event tag.
 */
package com.ss.android.application.article.category.event

import com.google.gson.annotations.SerializedName
import com.ss.android.framework.statistic.model.StatisticEvent2

class ChannelEditEvent(
        @SerializedName("channel_edit_type") val channelEditType: String,
        @SerializedName("channel_edit_channel") val channelEditCategory: String) : StatisticEvent2() {

    /**
     * Callers read the edit type strings through read-only getters. The backing fields are private
     * vars that nothing here reassigns.
     */
    companion object {
        private var addType = "add"
        private var removeType = "remove"
        private var upType = "up"
        private var downType = "down"

        val add get() = addType
        val remove get() = removeType
        val up get() = upType
        val down get() = downType
    }

    override fun getTagName() = "channel_edit"
}
