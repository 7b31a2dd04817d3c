/*
 * Carries one rich span of a title in two forms: JSON through the Gson names, and a Parcel for
 * handing it between Android components. writeToParcel writes the six fields in constructor order
 * and CREATOR reads them back in that same order, so any field change must touch both.
 */
package com.ss.android.article.ugc.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One rich part of a post title as it is published and stored: start and length of the text marked
 * as a link (type 0), an @user (1), a topic (2) or a url (3).
 */
data class TitleRichContent(
    @SerializedName("link") val link: String?,
    @SerializedName("start") val start: Int,
    @SerializedName("length") val length: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("mention_user_id") val uid: Long?,
    @SerializedName("forum_id") val forumId: Long?
) : Parcelable {

    val isMention: Boolean
        get() = type == TYPE_MENTION

    val isTopic: Boolean
        get() = type == TYPE_TOPIC

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(link)
        parcel.writeInt(start)
        parcel.writeInt(length)
        parcel.writeInt(type)
        // writeValue tags each value with its type, so a null uid or forumId reads back as null
        // instead of 0.
        parcel.writeValue(uid)
        parcel.writeValue(forumId)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * The values stored in type; for example type 2 makes isTopic true, while 0 and 3 match
         * neither flag.
         */
        const val TYPE_LINK = 0
        const val TYPE_MENTION = 1
        const val TYPE_TOPIC = 2
        const val TYPE_URL = 3

        @JvmField
        val CREATOR: Parcelable.Creator<TitleRichContent> = object : Parcelable.Creator<TitleRichContent> {
            override fun createFromParcel(parcel: Parcel) = TitleRichContent(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readValue(Long::class.java.classLoader) as Long?,
                parcel.readValue(Long::class.java.classLoader) as Long?
            )

            override fun newArray(size: Int): Array<TitleRichContent?> = arrayOfNulls(size)
        }
    }
}
