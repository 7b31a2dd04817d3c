package com.bytedance.news.preload.cache

/**
 * Keys of the cache entries that a template owns.
 */
object CacheKeyUtils {
    fun buildKey(templateId: String, templateTag: String, templateKey: String): String =
        "template_${templateId}_${templateTag}_$templateKey"
}
