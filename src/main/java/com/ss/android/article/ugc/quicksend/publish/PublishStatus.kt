package com.ss.android.article.ugc.quicksend.publish

/**
 * Embedded in PublishEntity, so its fields become columns of publish_entity.
 */
data class PublishStatus(
    val statusCode: Int,
    val stringExtra: String?,
    val intExtra: Int,
) {
    companion object
}
