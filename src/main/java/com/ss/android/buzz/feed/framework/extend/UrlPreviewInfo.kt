/*
 * A Gson-mapped link preview (url, image, title) that can also carry the exception from a failed
 * preview load and is passed around as a Parcelable. Writing and reading both go through the
 * companion's paired functions, which must keep the same field order: url, thumbnail, title, then
 * the exception message.
 */
package com.ss.android.buzz.feed.framework.extend

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.BzImage

data class UrlPreviewInfo(

    @SerializedName("url")
    val url: String = "",

    @SerializedName("image")
    val thumb: BzImage? = null,

    @SerializedName("title")
    val title: String = "",

    val exception: Exception? = null
) : Parcelable {

    private val isSuccess: Boolean = exception == null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeInfoToParcel(this, parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        fun fromParcel(parcel: Parcel): UrlPreviewInfo {
            return readFromParcel(parcel)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<UrlPreviewInfo> = UrlPreviewInfoCreator()

        /**
         * Reads the fields in the order writeInfoToParcel wrote them. A stored message comes back
         * as a RuntimeException, so the original exception type and stack are not restored. An
         * exception whose message was null is written as null and reads back as no exception.
         */
        fun readFromParcel(parcel: Parcel): UrlPreviewInfo {
            return UrlPreviewInfo(
                parcel.readString()!!,
                parcel.readParcelable(BzImage::class.java.classLoader),
                parcel.readString()!!,
                parcel.readString()?.let {
                    RuntimeException(it)
                }
            )
        }

        fun writeInfoToParcel(info: UrlPreviewInfo, parcel: Parcel, flags: Int) {
            parcel.writeString(info.url)
            parcel.writeParcelable(info.thumb, flags)
            parcel.writeString(info.title)
            parcel.writeString(info.exception?.message)
        }
    }

    class UrlPreviewInfoCreator : Parcelable.Creator<UrlPreviewInfo> {
        override fun createFromParcel(`in`: Parcel): UrlPreviewInfo {
            return UrlPreviewInfo.fromParcel(`in`)
        }

        override fun newArray(size: Int): Array<UrlPreviewInfo?> {
            return arrayOfNulls(size)
        }
    }
}
