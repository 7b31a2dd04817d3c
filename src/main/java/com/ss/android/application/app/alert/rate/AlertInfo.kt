/*
 * Gson model for an alert's JSON fields: an id, an extra string, a title and message, and three
 * buttons that each have a title, id and action. JSON "positive_*" keys fill the rightBt fields
 * and "negative_*" keys fill the leftBt fields. Every field is optional and stays null when its
 * key is missing.
 */
package com.ss.android.application.app.alert.rate

import com.google.gson.annotations.SerializedName

class AlertInfo {
    @SerializedName("id")
    val id: String? = null

    @SerializedName("extra")
    val extra: String? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("message")
    val message: String? = null

    @SerializedName("positive_title")
    val rightBtText: String? = null

    @SerializedName("positive_id")
    val rightBtId: String? = null

    @SerializedName("positive_action")
    val rightBtAction: String? = null

    @SerializedName("cancel_title")
    val cancelTitle: String? = null

    @SerializedName("cancel_id")
    val cancelId: String? = null

    @SerializedName("cancel_action")
    val cancelAction: String? = null

    @SerializedName("negative_title")
    val leftBtText: String? = null

    @SerializedName("negative_id")
    val leftBtId: String? = null

    @SerializedName("negative_action")
    val leftBtAction: String? = null
    /**
     * Falls back to 0 when "custom_style" is missing.
     */
    @SerializedName("custom_style")
    val customStyle: Int = 0
}
