/*
 * Holds the status columns that PublishEntity embeds; UgcPublishDatabase filters on status_code
 * when it opens.
 */
package com.ss.android.article.ugc.quicksend.publish

import androidx.room.ColumnInfo

data class PublishStatus(
    @ColumnInfo(name = "status_code") val statusCode: Int,
    @ColumnInfo(name = "status_extra") val stringExtra: String?,
    @ColumnInfo(name = "int_extra") val intExtra: Int,
) {
    companion object
}
