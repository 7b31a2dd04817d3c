// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// MessagePollenModel: a text message (SMS).
package com.ss.i18n.android.message.model

import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BasePollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType

class MessagePollenModel(
    val content: String,
    channelname: PollenSharePlatform,
    shareType: ShareContentType,
    val tag: String,
    override val id: Int = IPollenModel.idGenerator.andIncrement
) : BasePollenModel() {
    override val platform: PollenSharePlatform = channelname
    override val shareContentType: ShareContentType = shareType

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        dest.writeString(platform.name)
        dest.writeString(shareContentType.name)
        dest.writeString(tag)
        dest.writeInt(id)
    }

    companion object CREATOR : Parcelable.Creator<MessagePollenModel> {
        override fun createFromParcel(source: Parcel): MessagePollenModel = MessagePollenModel(
            source.readString() ?: "", PollenSharePlatform.valueOf(source.readString()!!),
            ShareContentType.valueOf(source.readString()!!), source.readString() ?: "", source.readInt()
        )

        override fun newArray(size: Int): Array<MessagePollenModel?> = arrayOfNulls(size)
    }
}
