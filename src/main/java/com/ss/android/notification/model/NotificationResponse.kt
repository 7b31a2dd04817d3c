/*
 * Gson model of one notification page. The "data" list and the has_more flag are exposed through
 * getters, and has_more stays false when the key is absent. The time and cursor fields are parsed
 * into private fields that this class does not expose.
 */
package com.ss.android.notification.model

import com.google.gson.annotations.SerializedName

class NotificationResponse {
    @SerializedName("data")
    private var notifications: List<Any>? = null

    @SerializedName("has_more")
    private var has_more: Boolean = false

    @SerializedName("min_behot_time")
    private var mMinBehotTime: Long? = null

    @SerializedName("max_behot_time")
    private var mMaxBehotTime: Long? = null

    @SerializedName("cursor")
    private var cursor: Long? = null

    @SerializedName("max_cursor")
    private var max_cursor: Long? = null

    @SerializedName("min_cursor")
    private var min_cursor: Long? = null

    fun getNotifications(): List<Any>? {
        return notifications
    }

    fun hasMore(): Boolean {
        return has_more
    }

}
