/*
 * Bundles the inputs for a preview screen (trace id, video flag, delete permission, edit-state id
 * and local media item) into a Parcelable. Booleans travel as ints 1 or 0 and are read back as
 * true for any non-zero value. Fields are written and read in the same fixed order.
 */
package com.ss.android.article.ugc.ve

import android.os.Parcel
import android.os.Parcelable
import com.ss.android.article.ugc.upload.service.MediaItem

/**
 * @param isVideo    是否发的是视频
 * @param enableDelete  是否允许删除
 * @param veStateId    编辑数据id
 * @param mediaItem    本地媒体数据
 */
data class VePreviewParams(
    private val traceId: String,
    private val isVideo: Boolean,
    private val enableDelete: Boolean,
    private val veStateId: Long,
    private val mediaItem: MediaItem
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(traceId)
        dest.writeInt(if (isVideo) 1 else 0)
        dest.writeInt(if (enableDelete) 1 else 0)
        dest.writeLong(veStateId)
        // The media item is written inline at the end of the parcel, so the creator must read it
        // last through MediaItem.CREATOR.
        mediaItem.writeToParcel(dest, 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VePreviewParams> = VePreviewParamsCreator()
    }

    class VePreviewParamsCreator : Parcelable.Creator<VePreviewParams> {
        override fun createFromParcel(source: Parcel) = VePreviewParams(
            source.readString()!!,
            source.readInt() != 0,
            source.readInt() != 0,
            source.readLong(),
            MediaItem.CREATOR.createFromParcel(source) as MediaItem
        )

        override fun newArray(size: Int): Array<VePreviewParams?> = arrayOfNulls(size)
    }
}
