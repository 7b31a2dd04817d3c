/*
 * Read-only upload settings supplied by the host: timeout, retries, batch and page sizes, feature
 * flags, quality, count bounds and a start and end time.
 */
package com.ss.android.article.ugc.depend

interface UgcUploadConfig {
    fun getTimeout(): Long
    fun getRetryCount(): Int
    fun getBatchSize(): Int
    fun isEnabled(): Boolean
    fun isDebug(): Boolean
    fun isCompressEnabled(): Boolean
    fun getQuality(): Int
    fun isAutoSave(): Boolean
    fun getMinCount(): Int
    fun getMaxCount(): Int
    fun getPageSize(): Int
    fun getStartTime(): Long
    fun getEndTime(): Long
}
