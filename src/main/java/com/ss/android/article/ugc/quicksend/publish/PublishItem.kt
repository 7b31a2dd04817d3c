/*
 * Room entity for one publish record keyed by procedure_id. It stores the type, creation time, a
 * serialized info blob, upload file paths, and the optional MIME types, meta strings, extra JSON
 * and state id. List columns go through PublishConverters. Equality and hashing leave out
 * mimeTypes, metaJsonStringList, publishExtraJsonString and veStateId, so two items that differ
 * only in those fields compare equal.
 */
package com.ss.android.article.ugc.quicksend.publish

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity
data class PublishItem @JvmOverloads constructor(
    @PrimaryKey @NonNull @ColumnInfo(name = "procedure_id") val procedureId: String,
    @ColumnInfo(name = "create_time") val createTime: Long,
    @ColumnInfo(name = "ugc_type") val ugcType: String,
    @ColumnInfo(name = "publish_info", typeAffinity = ColumnInfo.BLOB)
    val publishInfo: ByteArray,
    @TypeConverters(PublishConverters::class)
    @ColumnInfo(name = "upload_items") val filePath: List<String>,
    @TypeConverters(PublishConverters::class)
    @ColumnInfo(name = "mime_type") val mimeTypes: List<String>?,
    @TypeConverters(PublishConverters::class)
    @ColumnInfo(name = "meta_json_string") val metaJsonStringList: List<String>?,
    @ColumnInfo(name = "publish_extra_json_string") val publishExtraJsonString: String?,
    @ColumnInfo(name = "state_id") val veStateId: Long?,
    @ColumnInfo(name = "event_extra") val eventExtrasJsonString: String,
) {

    // Only some of the fields take part in equality; the byte array is compared by content.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PublishItem) return false

        if (procedureId != other.procedureId) return false
        if (createTime != other.createTime) return false
        if (ugcType != other.ugcType) return false
        // Default data-class equality compares arrays by reference, so two separately loaded
        // copies of the same blob would otherwise be unequal.
        if (!publishInfo.contentEquals(other.publishInfo)) return false
        if (filePath != other.filePath) return false
        if (eventExtrasJsonString != other.eventExtrasJsonString) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes exactly the fields that equals compares, using contentHashCode for the array, so
        // items that are equal always have equal hashes.
        var result = procedureId.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + ugcType.hashCode()
        result = 31 * result + publishInfo.contentHashCode()
        result = 31 * result + filePath.hashCode()
        result = 31 * result + eventExtrasJsonString.hashCode()
        return result
    }

    companion object
}
