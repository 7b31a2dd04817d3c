package com.ss.android.article.ugc.quicksend.publish

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity
data class PublishItem @JvmOverloads constructor(
    @PrimaryKey @NonNull val procedureId: String,
    val createTime: Long,
    val ugc_type: String,
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB)
    val publishInfo: ByteArray,
    @TypeConverters(PublishConverters::class)
    val filePath: List<String>,
    @TypeConverters(PublishConverters::class)
    val mimeTypes: List<String>?,
    @TypeConverters(PublishConverters::class)
    val metaJsonStringList: List<String>?,
    val publishExtraJsonString: String?,
    val veStateID: Long?,
    val eventExtrasJSONString: String,
) {

    // Only some of the fields take part in equality; the byte array is compared by content.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PublishItem) return false

        if (procedureId != other.procedureId) return false
        if (createTime != other.createTime) return false
        if (ugc_type != other.ugc_type) return false
        if (!publishInfo.contentEquals(other.publishInfo)) return false
        // List equality is order-sensitive: the same paths in another order make items unequal.
        if (filePath != other.filePath) return false
        if (eventExtrasJSONString != other.eventExtrasJSONString) return false

        return true
    }

    /**
     * Must hash the same fields as equals, with contentHashCode for the array, so equal items hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = procedureId.hashCode()
        result = 31 * result + createTime.hashCode()
        result = 31 * result + ugc_type.hashCode()
        result = 31 * result + publishInfo.contentHashCode()
        result = 31 * result + filePath.hashCode()
        result = 31 * result + eventExtrasJSONString.hashCode()
        return result
    }

    /**
     * Empty companion lets extensions be declared on PublishItem.Companion.
     */
    companion object
}
