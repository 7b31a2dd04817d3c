package com.ss.android.framework.imageloader.base.util

import android.net.Uri
import java.io.File

/** Tells local pictures (files, content and resource uris) from remote ones. */
object PathUtils {

    @JvmStatic
    fun isLocalPath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        return path.startsWith("/") || path.startsWith("file:") || path.startsWith("content:") ||
            path.startsWith("android.resource:")
    }

    /** A plain path becomes a file uri; a uri stays as it is. */
    @JvmStatic
    fun toUri(path: String): Uri = if (path.startsWith("/")) Uri.fromFile(File(path)) else Uri.parse(path)
}
