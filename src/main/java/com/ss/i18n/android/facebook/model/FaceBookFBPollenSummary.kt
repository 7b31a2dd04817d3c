/*
 * Carries a share's title, platform, content type, URI list and link, and flattens it to an
 * Android Parcel and back. writeToParcel writes title, platform name, content type name, URI
 * count, each URI, link and id in that order, and CREATOR.createFromParcel reads them in the same
 * order, so any field change must touch both. Enums travel as their name strings and are rebuilt
 * with valueOf, which throws for a name the enum lacks.
 */
package com.ss.i18n.android.facebook.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BasePollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType

class FaceBookFBPollenSummary(
    override var title: String,
    override val platform: PollenSharePlatform,
    override val shareContentType: ShareContentType,
    override val uris: ArrayList<Uri> = ArrayList(),
    val link: String,
    override val id: Int = IPollenModel.idGenerator.andIncrement
) : BasePollenModel() {
    companion object CREATOR : Parcelable.Creator<FaceBookFBPollenSummary> {
        override fun createFromParcel(parcel: Parcel): FaceBookFBPollenSummary {
            val title = parcel.readString()!!
            val platform = PollenSharePlatform.valueOf(parcel.readString()!!)
            val shareContentType = ShareContentType.valueOf(parcel.readString()!!)
            val uriSize = parcel.readInt()
            val uriList = ArrayList<Uri>(uriSize)
            repeat(uriSize) {
                uriList += requireNotNull(parcel.readParcelable<Uri>(FaceBookFBPollenSummary::class.java.classLoader))
            }
            // Named arguments are evaluated in the order written, so link is read before id,
            // matching the write order; the id read from the parcel replaces the idGenerator
            // default.
            return FaceBookFBPollenSummary(
                title = title,
                platform = platform,
                shareContentType = shareContentType,
                uris = uriList,
                link = parcel.readString()!!,
                id = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FaceBookFBPollenSummary?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(title)
            writeString(platform.name)
            writeString(shareContentType.name)
            writeInt(uris.size)
            uris.forEach { uri -> writeParcelable(uri, flags) }
            writeString(link)
            writeInt(id)
        }
    }
}
