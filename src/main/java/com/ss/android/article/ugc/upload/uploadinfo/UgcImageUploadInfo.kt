/*
 * Holds the images of one upload together with optional extra JSON, and counts the upload as
 * complete once every item has a remote uri. It is written to a Parcel as the item count, then
 * each item, then extJSON, and UploadInfoCreator reads the values back in that same order.
 */
package com.ss.android.article.ugc.upload.uploadinfo

import android.os.Parcel
import android.os.Parcelable

data class UgcImageUploadInfo(val imageItems: List<UgcImageUploadItem>,
                              var extJSON: String? = null) : UgcUploadInfo, Parcelable {
    /**
     * An empty image list counts as complete, because firstOrNull finds no item without a uri.
     */
    override val isUploadComplete: Boolean
        // Complete when every image item has a remote uri.
        get() = imageItems.firstOrNull { !it.hasImageUri() } == null

    /**
     * Every item whose path matches gets the uri, so duplicate paths are all updated, and an
     * unknown path changes nothing.
     */
    fun setItemUri(path: String, uri: String) {
        imageItems.forEach {
            if (it.filePath == path) {
                it.imageUri = uri
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing the size first lets createFromParcel know how many items to read before extJSON.
        parcel.writeInt(imageItems.size)
        imageItems.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeString(extJSON)
    }

    class UploadInfoCreator : Parcelable.Creator<UgcImageUploadInfo> {
        override fun createFromParcel(parcel: Parcel): UgcImageUploadInfo {
            val size = parcel.readInt()
            val items = ArrayList<UgcImageUploadItem>(size)
            for (i in 0 until size) {
                items.add(UgcImageUploadItem.CREATOR.createFromParcel(parcel))
            }
            return UgcImageUploadInfo(items, parcel.readString())
        }

        override fun newArray(size: Int): Array<UgcImageUploadInfo?> = arrayOfNulls(size)

    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks for a
         * Parcelable creator.
         */
        @JvmField
        val CREATOR = UploadInfoCreator()
    }
}
