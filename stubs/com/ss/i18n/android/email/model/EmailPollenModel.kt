// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// EmailPollenModel: a mail: subject (title) and body (content).
package com.ss.i18n.android.email.model

import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BasePollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType

class EmailPollenModel(
    val content: String,
    override var title: String,
    channelname: PollenSharePlatform,
    shareType: ShareContentType,
    val tag: String,
    override val id: Int = IPollenModel.idGenerator.andIncrement
) : BasePollenModel() {
    override val platform: PollenSharePlatform = channelname
    override val shareContentType: ShareContentType = shareType

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        dest.writeString(title)
        dest.writeString(platform.name)
        dest.writeString(shareContentType.name)
        dest.writeString(tag)
        dest.writeInt(id)
    }

    companion object CREATOR : Parcelable.Creator<EmailPollenModel> {
        override fun createFromParcel(source: Parcel): EmailPollenModel = EmailPollenModel(
            source.readString() ?: "", source.readString() ?: "", PollenSharePlatform.valueOf(source.readString()!!),
            ShareContentType.valueOf(source.readString()!!), source.readString() ?: "", source.readInt()
        )

        override fun newArray(size: Int): Array<EmailPollenModel?> = arrayOfNulls(size)
    }
}
