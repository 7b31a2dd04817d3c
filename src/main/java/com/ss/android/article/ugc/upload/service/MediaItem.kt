/*
 * Describes one piece of media for a post, either an existing BzImage or a local file with its
 * mime type and thumbnail, together with its pixel size and a JSON metadata string. The companion
 * factories build it, stamping the time from SystemClock.elapsedRealtime and filling the metadata.
 * The Parcelable methods move it between components, so writeToParcel and MediaItemCreator must
 * keep one field order.
 */
package com.ss.android.article.ugc.upload.service

import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import com.ss.android.buzz.BzImage
import com.ss.android.utils.kit.file.extractExifInfo
import org.json.JSONObject

class MediaItem(
    private val timestamp: Long,
    val remoteVideoJson: String?,
    val image: BzImage?,
    val filePath: String,
    val mimeType: String,
    private val thumbnailPath: String,
    val metaJsonString: String,
    var mWidth: Int = 0,
    var mHeight: Int = 0
) : Parcelable {

    /**
     * True only when neither remote video JSON nor image is set, as for items built by fromFile.
     */
    private val isLocal: Boolean = remoteVideoJson == null && image == null

    private val isRemote = !isLocal

    /**
     * Compares all nine constructor values, timestamp included, so two items made from one file at
     * different moments are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaItem) return false
        if (timestamp != other.timestamp) return false
        if (remoteVideoJson != other.remoteVideoJson) return false
        if (image != other.image) return false
        if (filePath != other.filePath) return false
        if (mimeType != other.mimeType) return false
        if (thumbnailPath != other.thumbnailPath) return false
        if (metaJsonString != other.metaJsonString) return false
        if (mWidth != other.mWidth) return false
        if (mHeight != other.mHeight) return false
        return true
    }

    /**
     * mWidth and mHeight are mutable and feed the hash, so they must not change while the item is
     * held in a hash-based set or used as a map key.
     */
    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        result = 31 * result + (remoteVideoJson?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + filePath.hashCode()
        result = 31 * result + mimeType.hashCode()
        result = 31 * result + thumbnailPath.hashCode()
        result = 31 * result + metaJsonString.hashCode()
        result = 31 * result + mWidth
        result = 31 * result + mHeight
        return result
    }

    override fun toString(): String {
        return "MediaItem(timestamp=$timestamp, remoteVideoJson=$remoteVideoJson, image=$image, filePath=$filePath, mimeType=$mimeType, thumbnailPath=$thumbnailPath, metaJsonString=$metaJsonString, mWidth=$mWidth, mHeight=$mHeight)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timestamp)
        dest.writeString(remoteVideoJson)
        dest.writeParcelable(image, flags)
        dest.writeString(filePath)
        dest.writeString(mimeType)
        dest.writeString(thumbnailPath)
        dest.writeString(metaJsonString)
        dest.writeInt(mWidth)
        dest.writeInt(mHeight)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaItem> = MediaItemCreator()

        @JvmStatic
        fun fromImage(image: BzImage): MediaItem = MediaItem(
            SystemClock.elapsedRealtime(),
            null,
            image,
            "",
            "image/*",
            "",
            JSONObject().apply {
                put("i18n_is_shot", false)
            }.toString(),
            image.width,
            image.height
        )

        fun fromFile(
            filePath: String,
            mimeType: String,
            thumbnailPath: String = "",
            metaDataJson: String = "",
            isShot: Boolean = false,
            isFromVe: Boolean = false
        ): MediaItem {
            // Blank metadataJson starts from {}, while non-blank text that is not a JSON object
            // makes the constructor throw JSONException. Width and height keep their default of 0.
            return MediaItem(
                SystemClock.elapsedRealtime(),
                null,
                null,
                filePath,
                mimeType,
                thumbnailPath,
                JSONObject(if (metaDataJson.isBlank()) "{}" else metaDataJson).apply {
                    // Only image mime types get EXIF entries read from the file, so image/jpeg
                    // does and video/mp4 does not.
                    if (mimeType.startsWith("image")) {
                        filePath.extractExifInfo().forEach { (k, v) ->
                            put(k, v)
                        }
                    }
                    // Written after the EXIF merge, so it overrides any key of the same name from
                    // the file or from the given metadata.
                    put("i18n_is_shot", isShot)
                    // Added only when true; otherwise any value already in metaDataJson stays as
                    // it was.
                    if (isFromVe) {
                        put("i18n_from_ve", true)
                    }
                }.toString()
            )
        }
    }

    /**
     * Reads fields in the order writeToParcel writes them; the four path and metadata strings are
     * forced non-null, so a null there throws NullPointerException.
     */
    class MediaItemCreator : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(source: Parcel): MediaItem {
            return MediaItem(
                source.readLong(),
                source.readString(),
                source.readParcelable(MediaItem::class.java.classLoader),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<MediaItem?> = arrayOfNulls(size)
    }
}
