/*
 * Holds one video post's local file, frame size, cover choice and upload results, and carries them
 * across Parcel boundaries. writeToParcel writes the fields in a fixed order, and
 * UgcVideoUploadInfoCreator.createFromParcel reads them back in exactly that order, so any added
 * or moved field must change in both places together. Other code can check isUploadComplete to see
 * whether the upload has finished.
 */
package com.ss.android.article.ugc.upload.uploadinfo

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

data class UgcVideoUploadInfo(
    var videoPath: String,
    var videoWidth: Int,
    var videoHeight: Int,
    val coverTimeStamp: Long,
    var coverPath: String? = null,
    var videoId: String? = null,
    var coverUrl: String? = null,
    var coverUri: String? = null,
    val stateId: Long? = null,
    var extJSON: String? = null
) : Parcelable, UgcUploadInfo {
    /**
     * Uploaded once the uploader has given the video an id; an empty id counts as none.
     */
    override val isUploadComplete: Boolean
        get() = !TextUtils.isEmpty(videoId)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoPath)
        dest.writeInt(videoWidth)
        dest.writeInt(videoHeight)
        dest.writeLong(coverTimeStamp)
        dest.writeString(coverPath)
        dest.writeString(videoId)
        dest.writeString(coverUrl)
        dest.writeString(coverUri)
        // An Int presence flag lets the nullable Long cross the Parcel: for stateId 42 the parcel
        // holds 1 then 42, while for null it holds only 0 and no long.
        if (stateId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(stateId!!.toLong())
        }
        dest.writeString(extJSON)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UgcVideoUploadInfo> = UgcVideoUploadInfoCreator()
    }

    class UgcVideoUploadInfoCreator : Parcelable.Creator<UgcVideoUploadInfo> {
        override fun createFromParcel(source: Parcel): UgcVideoUploadInfo {
            // videoPath is always written from a non-null property, so a null read here means the
            // parcel is out of step, and the !! throws.
            val videoPath = source.readString()!!
            val videoWidth = source.readInt()
            val videoHeight = source.readInt()
            val coverTimeStamp = source.readLong()
            val coverPath = source.readString()
            val videoId = source.readString()
            val coverUrl = source.readString()
            val coverUri = source.readString()
            val stateId = if (source.readInt() != 0) source.readLong() else null
            val extJSON = source.readString()
            return UgcVideoUploadInfo(
                videoPath,
                videoWidth,
                videoHeight,
                coverTimeStamp,
                coverPath,
                videoId,
                coverUrl,
                coverUri,
                stateId,
                extJSON
            )
        }

        override fun newArray(size: Int): Array<UgcVideoUploadInfo?> = arrayOfNulls(size)
    }
}
