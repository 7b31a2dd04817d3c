// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// TwitterPollenModel: a tweet: its text and link; a silent share posts it through the signed-in
// account (needAuth) with silentShareDescStr as text.
package com.ss.i18n.android.twitter.model

import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BasePollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType

class TwitterPollenModel(
    val silentShare: Boolean,
    val silentShareDescStr: String,
    val tag: String,
    val content: String,
    shareType: ShareContentType,
    channelname: PollenSharePlatform,
    val shareUrl: String,
    override val id: Int = IPollenModel.idGenerator.andIncrement
) : BasePollenModel() {
    override val platform: PollenSharePlatform = channelname
    override val shareContentType: ShareContentType = shareType
    val needAuth: Boolean get() = silentShare
    val key: String get() = tag
    val url: String get() = shareUrl
    val text: String get() = if (silentShare) silentShareDescStr else content

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (silentShare) 1 else 0)
        dest.writeString(silentShareDescStr)
        dest.writeString(tag)
        dest.writeString(content)
        dest.writeString(shareContentType.name)
        dest.writeString(platform.name)
        dest.writeString(shareUrl)
        dest.writeInt(id)
    }

    companion object CREATOR : Parcelable.Creator<TwitterPollenModel> {
        fun build(silentShare: Boolean, silentShareDescStr: String, tag: String, content: String,
                  shareType: ShareContentType, channelname: PollenSharePlatform, shareUrl: String) =
            TwitterPollenModel(silentShare, silentShareDescStr, tag, content, shareType, channelname, shareUrl)

        override fun createFromParcel(source: Parcel): TwitterPollenModel = TwitterPollenModel(
            source.readInt() != 0, source.readString() ?: "", source.readString() ?: "", source.readString() ?: "",
            ShareContentType.valueOf(source.readString()!!), PollenSharePlatform.valueOf(source.readString()!!),
            source.readString() ?: "", source.readInt()
        )

        override fun newArray(size: Int): Array<TwitterPollenModel?> = arrayOfNulls(size)
    }
}
