/*
 * Gson-mapped article identifiers plus class and image, parcelable between Android components. The
 * ids default to 0 and the rest to null.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ArticleMeta(
        @SerializedName("group_id") private val groupId: Long = 0,
        @SerializedName("item_id") private val itemId: Long = 0,
        @SerializedName("article_class") private val articleClass: String? = null,
        @SerializedName("img_url") private val imgUrl: BzImage? = null
) : Parcelable {
    /**
     * Reads two longs, a string, then the image, matching writeToParcel exactly. Any change to one
     * side must be made on the other.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readParcelable(BzImage::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(groupId)
        parcel.writeLong(itemId)
        parcel.writeString(articleClass)
        // writeParcelable stores the class name, which the reader resolves with BzImage's class
        // loader.
        parcel.writeParcelable(imgUrl, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ArticleMeta> {
        override fun createFromParcel(parcel: Parcel): ArticleMeta {
            return ArticleMeta(parcel)
        }

        override fun newArray(size: Int): Array<ArticleMeta?> {
            return arrayOfNulls(size)
        }
    }

}
