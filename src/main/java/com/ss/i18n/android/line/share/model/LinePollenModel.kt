/*
 * Carries one LINE share across a Parcel. createFromParcel must read the fields in the order
 * writeToParcel writes them, and the enums travel as their constant names, so renaming a constant
 * makes valueOf throw on such a parcel.
 */
package com.ss.i18n.android.line.share.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BasePollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType

/**
 * A share to LINE: the text of the message (LINE takes text only).
 */
class LinePollenModel(
    override val platform: PollenSharePlatform,
    override val shareContentType: ShareContentType,
    val text: String,
    override val uris: ArrayList<Uri> = ArrayList(),
    override val id: Int = IPollenModel.idGenerator.andIncrement
) : BasePollenModel() {
    /**
     * Android finds a Parcelable's creator by the name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<LinePollenModel> {
        /**
         * Layout: platform, content type, text, id; the same order as writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): LinePollenModel = LinePollenModel(
            platform = PollenSharePlatform.valueOf(parcel.readString()!!),
            shareContentType = ShareContentType.valueOf(parcel.readString()!!),
            text = parcel.readString()!!,
            id = parcel.readInt()
        )

        override fun newArray(size: Int): Array<LinePollenModel?> = arrayOfNulls(size)
    }

    /**
     * 0 means no file descriptors in the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * The uris are not written, so a model read back has an empty list. The id is written, so the
     * copy keeps it instead of drawing a new one from idGenerator.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(platform.name)
        parcel.writeString(shareContentType.name)
        parcel.writeString(text)
        parcel.writeInt(id)
    }
}
