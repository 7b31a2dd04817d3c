/*
 * Parsed by Gson from the "links" field and passed between components as Parcelable items. Each
 * item writes its fields to the parcel in a fixed order, and its CREATOR reads them back in that
 * same order.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.feed.framework.extend.UrlPreviewInfo

/**
 * The rich parts of a title or comment: each item marks start and length of the text as a link
 * (type 0), an @user (1), a topic (2) or a url (3).
 */
class RichSpan(items: List<RichSpanItem>?) {
    /**
     * The constructor copies the given list into a mutable one; a null list stays null.
     */
    @SerializedName("links")
    var items: MutableList<RichSpanItem>? = items?.toMutableList()

    /**
     * Returns the held list itself, not a copy.
     */
    fun getSpanItems(): List<RichSpanItem>? = items

    data class RichSpanItem(
        @SerializedName("link") var link: String,
        @SerializedName("start") var start: Int,
        @SerializedName("length") var length: Int,
        @SerializedName("type") var type: Int,
        @SerializedName("mention_user_id") var mentionUserId: Long?,
        @SerializedName("forum_id") var forumId: Long?,
        @SerializedName("url_preview") var urlPreviewInfo: UrlPreviewInfo? = null
    ) : Parcelable {
        /**
         * The field order here must match the read order in createFromParcel. writeValue is used
         * for the two ids so that a null id is written and read back as null.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(link)
            parcel.writeInt(start)
            parcel.writeInt(length)
            parcel.writeInt(type)
            parcel.writeValue(mentionUserId)
            parcel.writeValue(forumId)
            parcel.writeParcelable(urlPreviewInfo, flags)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<RichSpanItem> {
                // The link is read with !!, so only an item whose link was written as non-null can
                // be read back.
                override fun createFromParcel(parcel: Parcel) = RichSpanItem(
                    parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readValue(Long::class.java.classLoader) as Long?,
                    parcel.readValue(Long::class.java.classLoader) as Long?,
                    parcel.readParcelable(UrlPreviewInfo::class.java.classLoader)
                )

                override fun newArray(size: Int): Array<RichSpanItem?> = arrayOfNulls(size)
            }
        }
    }
}
