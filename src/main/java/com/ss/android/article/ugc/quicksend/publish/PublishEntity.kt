package com.ss.android.article.ugc.quicksend.publish

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "publish_entity")
data class PublishEntity(
    @Embedded val item: PublishItem?,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "entity_id")
    val entityId: Long = 0,
    @Embedded val status: PublishStatus?
) {

}
