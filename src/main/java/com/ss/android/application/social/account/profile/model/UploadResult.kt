/*
 * Gson-filled data of an image upload reply: uri is what save stores as the new avatar reference,
 * and avatarUrl reads the first entry of thumb_url_list, or null when that list is missing or
 * empty.
 */
package com.ss.android.application.social.account.profile.model

import com.google.gson.annotations.SerializedName

class UploadResult {

    @SerializedName("message")
    private var message: String = ""

    @SerializedName("thumb_url_list")
    private var avatartUrl: List<ImageList>? = null

    @SerializedName("uri")
    var uri: String = ""
        private set

    /** The uploaded picture's first thumbnail address. */
    val avatarUrl: String?
        get() = avatartUrl?.firstOrNull()?.url

    override fun toString(): String {
        return "sever_message:  $message"
    }
}
