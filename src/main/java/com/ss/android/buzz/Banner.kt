/*
 * Gson-mapped banner with click URL, image, refresh interval, id and title, parcelable through a
 * separate creator. Nullable non-string fields are written as a presence flag followed by the
 * value. BannerCreator reads them back in the same order.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Banner(
        @SerializedName("banner_click_url") private val banner_click_url: String? = null,
        @SerializedName("banner_image") private val banner_image: BzImage? = null,
        @SerializedName("refresh_interval") val refreshInterval: Int? = null,
        @SerializedName("id") private val id: Int? = null,
        @SerializedName("title") private val title: String? = null
) : Parcelable {
    /**
     * Public read-only views of the private snake_case fields.
     */
    val bannerClickUrl: String?
        get() = banner_click_url

    val bannerImage: BzImage?
        get() = banner_image

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(banner_click_url)
        // The flag comes first so the reader knows whether a value follows. For example,
        // refreshInterval 30 writes 1 then 30, and null writes only 0.
        if (banner_image != null) {
            parcel.writeInt(1)
            // The image is written inline with no class name, so the reader must use
            // BzImage.CREATOR directly.
            banner_image.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (refreshInterval != null) {
            parcel.writeInt(1)
            parcel.writeInt(refreshInterval)
        } else {
            parcel.writeInt(0)
        }
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable lookup needs.
         */
        @JvmField
        val CREATOR = BannerCreator()
    }

    class BannerCreator : Parcelable.Creator<Banner> {
        override fun createFromParcel(dest: Parcel): Banner {

            val bannerClickUrl = dest.readString()
            // Each flag is consumed before its value. Reading out of order would shift every later
            // field.
            val banner_image: BzImage? = if (dest.readInt() != 0) BzImage.CREATOR.createFromParcel(dest) else null
            val refreshInterval: Int? = if (dest.readInt() != 0) dest.readInt() else null
            val id: Int? = if (dest.readInt() != 0) dest.readInt() else null
            val title = dest.readString()

            return Banner(bannerClickUrl, banner_image, refreshInterval, id, title)
        }

        override fun newArray(size: Int): Array<Banner?> = arrayOfNulls(size)
    }

}
