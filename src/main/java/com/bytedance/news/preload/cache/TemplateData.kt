package com.bytedance.news.preload.cache

/**
 * One stored template: the request it came with, its id, tag and key, and when it expires (ms).
 */
data class TemplateData(
    val requestKey: String,
    val templateId: String,
    val templateTag: String,
    val templateKey: String,
    val expireTime: Long
)
