package com.ss.android.application.article.detail.newdetail.comment

import android.os.Parcel
import android.os.Parcelable

/**
 * What the repost/comment bottom bar needs to know about the item that it reposts: the item's
 * ids, and the ids of the original item when the item is itself a repost.
 */
data class RepostDataArgs(
    val isVideo: Boolean,
    val title: String?,
    val authorId: Long,
    val groupId: Long,
    val itemId: Long,
    val rootGroupId: Long,
    val rootItemId: Long,
    val coverUrl: String?,
    val authorName: String?,
    val aggrType: Int
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0, parcel.readString(), parcel.readLong(), parcel.readLong(),
        parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readString(),
        parcel.readString(), parcel.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isVideo) 1 else 0)
        dest.writeString(title)
        dest.writeLong(authorId)
        dest.writeLong(groupId)
        dest.writeLong(itemId)
        dest.writeLong(rootGroupId)
        dest.writeLong(rootItemId)
        dest.writeString(coverUrl)
        dest.writeString(authorName)
        dest.writeInt(aggrType)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RepostDataArgs> {
            override fun createFromParcel(parcel: Parcel) = RepostDataArgs(parcel)
            override fun newArray(size: Int): Array<RepostDataArgs?> = arrayOfNulls(size)
        }
    }
}
