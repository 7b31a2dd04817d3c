/*
 * Click version of the alert show event. It keeps the type, adds a serialized choose field and
 * reports as alert_click.
 */
package com.ss.android.application.article.profileinfo.event

import com.google.gson.annotations.SerializedName

class AlertClickEvent(type: String? = null, @SerializedName("choose") private val choose: String? = null) : AlertShowEvent(type) {

    override fun getTagName(): String {
        return "alert_click"
    }

}
