package com.ss.android.utils.kit.file

import android.content.Context
import android.net.Uri
import com.bytedance.testchooser.utils.getPathFromUri
import java.io.File

object FileHelper {
    /**
     * The file that [uri] stands for: a file uri's path or a MediaStore content uri's stored path (its _data
     * column); null when the uri names no local file (a web address, or a content uri without a path).
     */
    @JvmStatic
    fun getFileFromUri(uri: Uri?, context: Context): File? {
        if (uri == null || "http" == uri.scheme || "https" == uri.scheme) {
            return null
        }
        return getPathFromUri(uri, context)?.takeIf { it.isNotEmpty() }?.let { File(it) }
    }
}
