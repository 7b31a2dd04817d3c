/*
 * Carries a story share's top and bottom background color strings, platform, content type, title
 * and URIs, and flattens it to a Parcel and back. writeToParcel writes the colors first, then the
 * platform and content type names, title, URI count, each URI and id; CREATOR.createFromParcel
 * mirrors that order exactly, so the two must change together. The colors stay plain strings, with
 * no parsing here.
 */
package com.ss.i18n.android.facebook.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BasePollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType

class FaceBookStorySummary(
    val topBgColor: String,
    val bottomBgColor: String,
    override val platform: PollenSharePlatform,
    override val shareContentType: ShareContentType,
    override var title: String,
    override val uris: ArrayList<Uri> = ArrayList(),
    override val id: Int = IPollenModel.idGenerator.andIncrement
) : BasePollenModel() {
    companion object CREATOR : Parcelable.Creator<FaceBookStorySummary> {
        override fun createFromParcel(parcel: Parcel): FaceBookStorySummary {
            val topColor = parcel.readString()!!
            val bottomColor = parcel.readString()!!
            val platform = PollenSharePlatform.valueOf(parcel.readString()!!)
            val shareContentType = ShareContentType.valueOf(parcel.readString()!!)
            val title = parcel.readString()!!
            // The count written before the URIs sizes both the list and the loop: a count of 2
            // gives a list with capacity 2 and two readParcelable calls, and a null entry makes
            // requireNotNull throw.
            val uriSize = parcel.readInt()
            val uriList = ArrayList<Uri>(uriSize)
            repeat(uriSize) {
                uriList += requireNotNull(parcel.readParcelable<Uri>(FaceBookStorySummary::class.java.classLoader))
            }
            // id is read after the URIs, matching its last place in writeToParcel.
            return FaceBookStorySummary(
                topBgColor = topColor,
                bottomBgColor = bottomColor,
                platform = platform,
                shareContentType = shareContentType,
                title = title,
                uris = uriList,
                id = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FaceBookStorySummary?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(topBgColor)
            writeString(bottomBgColor)
            writeString(platform.name)
            writeString(shareContentType.name)
            writeString(title)
            writeInt(uris.size)
            uris.forEach { uri -> writeParcelable(uri, flags) }
            writeInt(id)
        }
    }
}
