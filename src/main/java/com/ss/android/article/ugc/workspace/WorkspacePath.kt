/*
 * Pairs a relative path with a function that supplies its parent directory from a Context, so the
 * absolute path is worked out only when a context is passed in.
 */
package com.ss.android.article.ugc.workspace

import android.content.Context
import java.io.File

data class WorkspacePath(
    private val relativePath: String,
    private val parentPathGetter: (context: Context) -> String
) {
    companion object WorkspacePathFactory {
        fun create(relativePath: String): WorkspacePath {
            return WorkspacePath(relativePath) {
                // The default parent is the app's internal files directory, so module "x" resolves
                // to filesDir/x.
                it.filesDir.path
            }
        }
    }

    /**
     * 通过给定的 [context]，将本空间的路径解析成绝对路径。
     */
    fun resolveAbsolutePath(context: Context): String {
        return File(parentPathGetter(context), relativePath).absolutePath
    }
}
