/*
 * Carries a banner's id, cover image and link, parsed by Gson and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel share one layout: a flag
 * then a Long for id, a flag then inline image data for the cover, then the link string.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TopicBanner(
    @SerializedName("id") private val id: Long? = null,
    @SerializedName("cover") private val bannerImg: BzImage? = null,
    @SerializedName("link") private val link: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A 0 flag stands for null; for example, a banner with no id but a cover writes 0, then 1,
     * then the image's data, then the link.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        if (bannerImg != null) {
            parcel.writeInt(1)
            bannerImg.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicBanner> = object : Parcelable.Creator<TopicBanner> {
            // Arguments are evaluated left to right, so reads follow the write order; a zero flag
            // skips the value and yields null.
            override fun createFromParcel(parcel: Parcel): TopicBanner {
                return TopicBanner(
                    if (parcel.readInt() != 0) {
                        parcel.readLong()
                    } else {
                        null
                    }, if (parcel.readInt() != 0) {
                        BzImage.CREATOR.createFromParcel(
                            parcel
                        )
                    } else {
                        null
                    },
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<TopicBanner?> {
                return arrayOfNulls(size)
            }
        }
    }
}
