package com.ss.android.utils.app

/** A user agent that can go into an HTTP header: characters outside printable ASCII are dropped. */
object UserAgentUtils {
    @JvmStatic
    fun normalize(userAgent: String?): String? =
        userAgent?.filter { it == '\t' || it in ' '..'~' }?.trim()
}
