// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// WhatsAppPollenModel: a share to WhatsApp (or one contact): text, or images (one file, or several).
package com.ss.i18n.android.whatsapp.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.ss.i18n.share.model.BasePollenModel
import com.ss.i18n.share.model.IPollenModel
import com.ss.i18n.share.service.PollenSharePlatform
import com.ss.i18n.share.service.ShareContentType

class WhatsAppPollenModel(
    text: String?,
    val isFromFile: Boolean,
    val isMultiple: Boolean,
    override val platform: PollenSharePlatform,
    content: String,
    imageList: ArrayList<Uri>,
    shareType: ShareContentType,
    extra: Uri?,
    override val id: Int = IPollenModel.idGenerator.andIncrement
) : BasePollenModel() {
    private var shareText: String? = text
    private val caption: String = content
    private val fileUris: ArrayList<Uri> = imageList
    private val fileUri: Uri? = extra
    override val shareContentType: ShareContentType = shareType
    override val uris: List<Uri> get() = fileUris

    fun getText(): String? = shareText

    fun setText(text: String?) {
        shareText = text
    }

    /** The text to send: the text when there is one, else the caption. */
    fun getShareText(): String = if (shareText.isNullOrEmpty()) caption else shareText!!

    fun getFileUri(): Uri? = fileUri

    fun getFileUris(): ArrayList<Uri> = fileUris

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(shareText)
        dest.writeInt(if (isFromFile) 1 else 0)
        dest.writeInt(if (isMultiple) 1 else 0)
        dest.writeString(platform.name)
        dest.writeString(caption)
        dest.writeTypedList(fileUris)
        dest.writeString(shareContentType.name)
        dest.writeParcelable(fileUri, flags)
        dest.writeInt(id)
    }

    companion object CREATOR : Parcelable.Creator<WhatsAppPollenModel> {
        fun build(text: String?, isFromFile: Boolean, isMultiple: Boolean, platform: PollenSharePlatform,
                  content: String, imageList: ArrayList<Uri>, shareType: ShareContentType, extra: Uri?) =
            WhatsAppPollenModel(text, isFromFile, isMultiple, platform, content, imageList, shareType, extra)

        override fun createFromParcel(source: Parcel): WhatsAppPollenModel {
            val text = source.readString()
            val fromFile = source.readInt() != 0
            val multiple = source.readInt() != 0
            val platform = PollenSharePlatform.valueOf(source.readString()!!)
            val content = source.readString() ?: ""
            val uris = ArrayList<Uri>()
            source.readTypedList(uris, Uri.CREATOR)
            val type = ShareContentType.valueOf(source.readString()!!)
            val extra: Uri? = source.readParcelable(Uri::class.java.classLoader)
            return WhatsAppPollenModel(text, fromFile, multiple, platform, content, uris, type, extra, source.readInt())
        }

        override fun newArray(size: Int): Array<WhatsAppPollenModel?> = arrayOfNulls(size)
    }
}
