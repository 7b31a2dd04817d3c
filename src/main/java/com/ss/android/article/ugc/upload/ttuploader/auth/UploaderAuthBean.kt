/*
 * Holds a nullable auth string plus its expire and update timestamps, in seconds.
 */
package com.ss.android.article.ugc.upload.ttuploader.auth

data class UploaderAuthBean(
    val auth: String?,
    val expireTime: Long,
    val updateTime: Long
)
