/*
 * Describes a music track. Gson fills six of its fields from JSON keys, and all eight fields are
 * carried across a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so any new field must be added to both at the same position. The
 * companion object also serves as the required CREATOR.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class BuzzMusic(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("title")
    private val title: String?,
    @SerializedName("duration")
    private val duration: Long?,
    @SerializedName("author")
    private val author: String?,
    @SerializedName("play_url")
    private val playUrl: BuzzMusicStorePlay?,
    @SerializedName("cover_image")
    private val coverImg: BzImage?,
    private var imprId: String?,
    private var type: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<BuzzMusic> {
        const val TEMPLATE_MUSIC_TYPE = "template_music_type"
        const val NORMAL_MUSIC_TYPE = "normal_music_type"

        /**
         * Read the object from Parcel.
         */
        override fun createFromParcel(parcel: Parcel): BuzzMusic {
            return BuzzMusic(parcel)
        }

        /**
         * Create an array of the specified size.
         */
        override fun newArray(size: Int): Array<BuzzMusic?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * readValue pairs with writeValue, which tags the value so that a null Long comes back as
     * null. The safe cast also yields null for anything that is not a Long.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readParcelable<BuzzMusicStorePlay>(BuzzMusicStorePlay::class.java.classLoader),
        parcel.readParcelable<BzImage>(BzImage::class.java.classLoader),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * imprId and type have no SerializedName, so Gson maps them by their field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeValue(duration)
        parcel.writeString(author)
        parcel.writeParcelable(playUrl, flags)
        parcel.writeParcelable(coverImg, flags)
        parcel.writeString(imprId)
        parcel.writeString(type)
    }

    override fun describeContents() = 0

}
