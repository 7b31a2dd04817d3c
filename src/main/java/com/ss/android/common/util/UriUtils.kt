package com.ss.android.common.util

import android.net.Uri

/** Typed reads of a link's query parameters; a missing or malformed value reads as 0 or false. */
object UriUtils {

    @JvmStatic
    fun getLongParameter(uri: Uri?, name: String): Long =
        query(uri, name)?.trim()?.toLongOrNull() ?: 0L

    @JvmStatic
    fun getFloatParameter(uri: Uri?, name: String): Float =
        query(uri, name)?.trim()?.toFloatOrNull() ?: 0f

    /** "1" and "true" (in any case) count as true. */
    @JvmStatic
    fun isQueryParamTrue(uri: Uri?, name: String): Boolean {
        val value = query(uri, name)?.trim() ?: return false
        return value == "1" || value.equals("true", ignoreCase = true)
    }

    private fun query(uri: Uri?, name: String): String? =
        try {
            if (uri == null || uri.isOpaque) null else uri.getQueryParameter(name)
        } catch (e: UnsupportedOperationException) {
            null
        }
}
