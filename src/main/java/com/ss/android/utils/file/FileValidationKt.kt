/*
 * True only for an existing, readable regular file, not a directory.
 */
package com.ss.android.utils.file

import java.io.File

fun File.isValidFile(): Boolean {
    return exists() && isFile && canRead()
}
