/*
 * Describes a forum by id, item id, name and deleted flag. Gson fills it, and it is passed between
 * components as a Parcelable.
 */
package com.ss.android.application.article.opinion.ugc

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.framework.image.ImageInfo

open class OpinionForumBean(
    @SerializedName("id") val forumId: Long,
    @SerializedName("item_id") val itemId: Long,
    @SerializedName("name") val name: String,
    @SerializedName("deleted") var deleted: Boolean
) : Parcelable {

    /**
     * Not parcelable fields
     */
    var background: ImageInfo? = null
    var imprId: String? = null

    /**
     * Reads the fields in the same order writeToParcel writes them, with byte 1 standing for
     * deleted. Background and imprId are never written, so they come back null after a parcel
     * round trip.
     */
    constructor(parcel: Parcel):
        this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readByte() != 0.toByte()
        )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(forumId)
        parcel.writeLong(itemId)
        parcel.writeString(name)
        parcel.writeByte(if (deleted) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OpinionForumBean> {
        override fun createFromParcel(parcel: Parcel): OpinionForumBean {
            return OpinionForumBean(parcel)
        }

        override fun newArray(size: Int): Array<OpinionForumBean?> {
            return arrayOfNulls(size)
        }
    }
}
