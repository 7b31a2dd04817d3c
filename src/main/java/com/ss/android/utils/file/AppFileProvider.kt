/*
 * Declares the app's FileProvider and builds content URIs under an authority made from the package
 * name plus ".fileprovider". Any failure to map a file, such as a file outside the configured
 * paths, yields null instead of an exception.
 */
package com.ss.android.utils.file

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

class AppFileProvider: FileProvider() {
    companion object {
        fun getAuthority(ctx: Context): String {
            return ctx.packageName + ".fileprovider"
        }

        fun getUriForFile(ctx: Context, file: File): Uri? {
            return try {
                FileProvider.getUriForFile(ctx, getAuthority(ctx), file)
            } catch (e: Exception) {
                null
            }
        }
    }
}
