/*
 * Describes one image to upload: its local path, width, height, mime type, optional metadata JSON
 * and, once uploaded, its remote uri. The SerializedName annotations set the Gson keys. Parceling
 * goes through writeItem and parseItem in the companion, which must keep the same field order.
 */
package com.ss.android.article.ugc.upload.uploadinfo

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class UgcImageUploadItem(
        @SerializedName("path") var filePath: String,
        @SerializedName("width") var width: Int,
        @SerializedName("height") var height: Int,
        @SerializedName("mimetype") var mimeType: String,
        @SerializedName("meta") var metaJson: JSONObject?,
        @SerializedName("uri") var imageUri: String? = null
) : Parcelable {

    /**
     * A null or empty uri both mean the image has not been uploaded yet.
     */
    fun hasImageUri(): Boolean {
        return !TextUtils.isEmpty(imageUri)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        writeItem(this, parcel, flags)
    }

    class ItemCreator : Parcelable.Creator<UgcImageUploadItem> {
        override fun createFromParcel(parcel: Parcel): UgcImageUploadItem =
            parseItem(parcel)

        override fun newArray(size: Int): Array<UgcImageUploadItem?> = arrayOfNulls(size)

    }

    companion object {
        @JvmField
        val CREATOR = ItemCreator()

        fun writeItem(item: UgcImageUploadItem, parcel: Parcel, flags: Int) {
            parcel.writeString(item.filePath)
            parcel.writeInt(item.width)
            parcel.writeInt(item.height)
            parcel.writeString(item.mimeType)
            // The metadata goes into the parcel as JSON text, or null when absent, because the
            // parcel stores it as a plain string.
            parcel.writeString(item.metaJson?.toString())
            parcel.writeString(item.imageUri)
        }


        /**
         * Reads in exactly the order of writeItem: path, width, height, mimeType, meta, uri.
         */
        fun parseItem(parcel: Parcel): UgcImageUploadItem {
            // filePath and mimeType are non-null properties, so writeItem always writes a string
            // for them and the non-null assertions rely on that.
            val path = parcel.readString()!!
            val width = parcel.readInt()
            val height = parcel.readInt()
            val mimeType = parcel.readString()!!
            // Null text gives null metadata, while text that is not valid JSON makes JSONObject
            // throw JSONException.
            val metaJson = parcel.readString()?.let { JSONObject(it) }
            val uri = parcel.readString()
            return UgcImageUploadItem(path, width, height, mimeType, metaJson, uri)
        }
    }
}
