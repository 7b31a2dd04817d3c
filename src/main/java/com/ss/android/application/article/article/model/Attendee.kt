package com.ss.android.application.article.article.model

import com.google.gson.annotations.SerializedName

/**
 * One person going to an event, shown by their avatar.
 */
class Attendee {
    @SerializedName("avatar")
    var avatar: String? = null
}
