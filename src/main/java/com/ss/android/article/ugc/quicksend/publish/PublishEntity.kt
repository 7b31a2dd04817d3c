package com.ss.android.article.ugc.quicksend.publish

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "publish_entity")
data class PublishEntity(
    @Embedded val item: PublishItem?,
    @PrimaryKey(autoGenerate = true)
    val entityID: Long = 0,
    @Embedded val status: PublishStatus?
) {

}
