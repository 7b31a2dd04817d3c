// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// SystemPollenModel: a text shared through the system share sheet, or straight to one app
// (channelPkgInfo); title is the sheet's title.
package com.ss.i18n.share.config

import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BasePollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType

class SystemPollenModel(
    channelname: PollenSharePlatform,
    shareType: ShareContentType,
    override var title: String,
    content: String,
    pkgInfo: PollenChannelPkgInfo?,
    override val id: Int = IPollenModel.idGenerator.andIncrement
) : BasePollenModel() {
    override val platform: PollenSharePlatform = channelname
    override val shareContentType: ShareContentType = shareType
    val text: String = content
    val channelPkgInfo: PollenChannelPkgInfo? = pkgInfo

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(platform.name)
        dest.writeString(shareContentType.name)
        dest.writeString(title)
        dest.writeString(text)
        dest.writeParcelable(channelPkgInfo, flags)
        dest.writeInt(id)
    }

    companion object CREATOR : Parcelable.Creator<SystemPollenModel> {
        fun build(platform: PollenSharePlatform, type: ShareContentType, content: String,
                  pkgInfo: PollenChannelPkgInfo?, title: String): SystemPollenModel =
            SystemPollenModel(platform, type, title, content, pkgInfo)

        override fun createFromParcel(source: Parcel): SystemPollenModel = SystemPollenModel(
            PollenSharePlatform.valueOf(source.readString()!!),
            ShareContentType.valueOf(source.readString()!!),
            source.readString() ?: "",
            source.readString() ?: "",
            source.readParcelable(PollenChannelPkgInfo::class.java.classLoader),
            source.readInt()
        )

        override fun newArray(size: Int): Array<SystemPollenModel?> = arrayOfNulls(size)
    }
}
