package com.ss.android.utils.kit.file

import java.io.File

/** Checks and removal of files by their paths. */
object FileUtils {

    @JvmStatic
    fun exists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    @JvmStatic
    fun isFileExist(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile

    /** Deletes the folder with all it holds; returns whether nothing of it is left. */
    @JvmStatic
    fun deleteDir(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val dir = File(path)
        return !dir.exists() || dir.deleteRecursively()
    }
}
