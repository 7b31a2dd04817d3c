/*
 * Creates, checks and deletes files and directories in two layers: ensureFile and ensureDir throw
 * on failure, while ensureFileSafely and ensureDirSafely turn those throws into integer codes.
 * ensureFile builds missing parents through ensureDir and, when overwrite is set, clears a
 * directory that is in the way with deleteRecursively. noMedia builds on ensureDirSafely and
 * fileExists.
 */
package com.ss.android.utils

import java.io.File
import java.io.IOException

object FileUtils2 {
    private val macOsMetaPatterns = listOf(Regex("^__MACOSX/[\\s\\S]*"))

    @JvmStatic
    fun deleteRecursively(file: File, onFile: ((File) -> Boolean)? = null): Boolean {
        var deleteAll = true
        file.walkBottomUp().forEach {
            if (onFile == null || onFile.invoke(it)) {
                if (!it.delete() && it.exists() && deleteAll) {
                    //if all files are deleted after whole code block, that's right
                    deleteAll = false
                }
            }
        }
        return deleteAll
    }

    @JvmStatic
    @Throws(IOException::class, IllegalArgumentException::class, SecurityException::class)
    fun ensureSubFile(file: File, path: String) = subFile(file, path).also { ensureFile(it) }

    @JvmStatic
    @Throws(IOException::class, IllegalArgumentException::class, SecurityException::class)
    fun ensureSubDir(file: File, path: String) = subFile(file, path).also { ensureDir(it) }

    @JvmStatic
    fun subFile(file: File, path: String) = File(file, path)

    /**
     * Always returns the directory itself, whether or not the ".nomedia" marker, which tells the
     * Android media scanner to skip the folder, could be made.
     */
    @JvmStatic
    fun noMedia(file: File): File {
        val nomedia = File(file, ".nomedia")
        val isExist = fileExists(nomedia)
        if (isExist) {
            return file
        }
        if (ensureDirSafely(file) != 0) {
            return file
        }
        nomedia.createNewFile()
        return file
    }

    @JvmStatic
    fun fileExists(file: File): Boolean = try {
        file.exists() && file.isFile
    } catch (ignore: SecurityException) {
        false
    }

    @JvmStatic
    fun ensureFileSafely(file: File, overwrite: Boolean = true): Int = try {
        if (!ensureFile(file, overwrite)) 1 else 0
    } catch (e: IllegalArgumentException) {
        2
    } catch (e: IOException) {
        4
    } catch (ignore: SecurityException) {
        3
    }

    @JvmStatic
    fun ensureDirSafely(file: File, overwrite: Boolean = true): Int = try {
        if (!ensureDir(file, overwrite)) 1 else 0
    } catch (e: IllegalArgumentException) {
        2
    } catch (e: IOException) {
        4
    } catch (ignore: SecurityException) {
        3
    }

    @JvmStatic
    @Throws(IOException::class, IllegalArgumentException::class, SecurityException::class)
    fun ensureFile(file: File, overwrite: Boolean = true): Boolean {
        val exists = file.exists()
        if (exists) {
            if (file.isFile) {
                return true
            }
            if (!overwrite) {
                throw IllegalArgumentException("except file but dir: $file")
            }
            return deleteRecursively(file) && file.createNewFile()
        }
        val parent = file.parentFile
        return ensureDir(parent, overwrite) && file.createNewFile()
    }

    @JvmStatic
    @Throws(IOException::class, IllegalArgumentException::class, SecurityException::class)
    fun ensureDir(file: File, overwrite: Boolean = true): Boolean = if (file.exists()) {
        // A file in the way is deleted and replaced by one mkdir, which is enough because its
        // parent already exists. A missing path is built with mkdirs, parents included.
        file.isDirectory || (if (overwrite) file.delete() && file.mkdir() else throw IllegalArgumentException("except dir but file: $file"))
    } else {
        file.mkdirs()
    }
}
