/*
 * Carries a share's read permissions, authorization and silent-share flags, platform, content
 * type, title, description, link and URIs, and flattens it to a Parcel and back. writeToParcel and
 * CREATOR.createFromParcel walk the fields in one fixed order, with the URI list prefixed by its
 * count and id last, so the two must change together. Booleans go as ints and enums as their name
 * strings.
 */
package com.ss.i18n.android.facebook.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BasePollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType

class FaceBookPollenSummary(
    val fbReadPermission: List<String> = emptyList(),
    private val needAuthorized: Boolean,
    val isSilentShare: Boolean,
    override val platform: PollenSharePlatform,
    override val shareContentType: ShareContentType,
    override var title: String,
    val desc: String,
    val link: String,
    override val uris: ArrayList<Uri> = ArrayList(),
    override val id: Int = IPollenModel.idGenerator.andIncrement
) : BasePollenModel() {
    companion object CREATOR : Parcelable.Creator<FaceBookPollenSummary> {
        override fun createFromParcel(parcel: Parcel): FaceBookPollenSummary {
            // Every string read uses !!, so a null here throws NullPointerException; an empty
            // permission list written by writeStringList comes back as an empty list.
            val permission = parcel.createStringArrayList()!!
            // Any nonzero int reads as true, which covers the 1 or 0 that writeToParcel writes for
            // each flag.
            val needAuthorized = parcel.readInt() != 0
            val silentShare = parcel.readInt() != 0
            val platform = PollenSharePlatform.valueOf(parcel.readString()!!)
            val shareContentType = ShareContentType.valueOf(parcel.readString()!!)
            val title = parcel.readString()!!
            val desc = parcel.readString()!!
            val link = parcel.readString()!!
            val uriSize = parcel.readInt()
            val uriList = ArrayList<Uri>(uriSize)
            repeat(uriSize) {
                uriList += requireNotNull(parcel.readParcelable<Uri>(FaceBookPollenSummary::class.java.classLoader))
            }
            return FaceBookPollenSummary(
                fbReadPermission = permission,
                needAuthorized = needAuthorized,
                isSilentShare = silentShare,
                platform = platform,
                shareContentType = shareContentType,
                title = title,
                desc = desc,
                link = link,
                uris = uriList,
                id = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<FaceBookPollenSummary?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeStringList(fbReadPermission)
            writeInt(if (needAuthorized) 1 else 0)
            writeInt(if (isSilentShare) 1 else 0)
            writeString(platform.name)
            writeString(shareContentType.name)
            writeString(title)
            writeString(desc)
            writeString(link)
            writeInt(uris.size)
            uris.forEach { uri -> writeParcelable(uri, flags) }
            writeInt(id)
        }
    }
}
