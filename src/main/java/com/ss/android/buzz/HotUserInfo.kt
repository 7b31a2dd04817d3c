/*
 * Holds an author's profile values mapped from JSON and makes them Parcelable. The secondary
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, and the
 * companion CREATOR delegates to that constructor.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The class is open, so a subclass that adds fields must write them after these and read them
 * after calling the Parcel constructor.
 */
open class HotUserInfo(
    @SerializedName("author_id")
    private var authorId: Long = 0,
    @SerializedName("avatar")
    private var avatar: BzImage? = null,
    @SerializedName("description")
    private var description: String = "",
    @SerializedName("link")
    private var link: String = "",
    @SerializedName("name")
    private var name: String = "",
    @SerializedName("user_subscription")
    private var userSubscription: Int = 0
) : Parcelable {

    constructor(parcel: Parcel) : this(
        authorId = parcel.readLong(),
        avatar = parcel.readParcelable(BzImage::class.java.classLoader),
        description = parcel.readString() ?: "",
        link = parcel.readString() ?: "",
        name = parcel.readString() ?: "",
        userSubscription = parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(authorId)
        parcel.writeParcelable(avatar, flags)
        parcel.writeString(description)
        parcel.writeString(link)
        parcel.writeString(name)
        parcel.writeInt(userSubscription)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static field that the Parcelable framework
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<HotUserInfo> {
        override fun createFromParcel(parcel: Parcel): HotUserInfo {
            return HotUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<HotUserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
