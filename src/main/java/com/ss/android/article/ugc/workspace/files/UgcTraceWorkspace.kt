/*
 * Lays out on-disk folders for a trace under the "ugc_trace" workspace's data directory. traceDir
 * resolves a folder named by the trace id and tags it with a "user_<userId>" entry, and subDir
 * adds a named child folder inside it. The workspace is looked up once, when the companion is
 * first initialized.
 */
package com.ss.android.article.ugc.workspace.files

import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.article.ugc.workspace.BaseWorkspace
import com.ss.android.article.ugc.workspace.Workspace
import com.ss.android.article.ugc.workspace.WorkspaceLocator
import com.ss.android.utils.FileUtils2
import java.io.File

internal class UgcTraceWorkspace : BaseWorkspace("ugc_trace") {

    companion object {
        /**
         * If findByModule returns null, companion initialization throws NullPointerException, so
         * every companion call and UgcWorkspaceDirs' fallback folder fail with it.
         */
        val workspace: Workspace = WorkspaceLocator.findByModule("ugc_trace")
                ?: throw NullPointerException("null MODULE_UGC_TRACE in UgcTraceWorkspace")

        /**
         * @param subDirName 子文件夹名称。
         * @param traceId 路线ID。不可为空字符串或者空格。
         * @return 子文件夹目录
         */
        fun subDir(subDirName: String, traceId: String, userId: String = UgcDependencies.get().getUserProvider().getUserInfo()?.userId ?: ""): File {
            // The default userId is re-read from the user provider on each call and becomes ""
            // when there is no user info, which makes ensureUserDir skip the user entry.
            return FileUtils2.ensureSubDir(traceDir(traceId, userId), subDirName)
        }

        fun traceDir(traceId: String, userId: String): File {
            // A blank id is only logged, so a folder named by it is still created under the data
            // dir.
            checkTraceId(traceId)
            val traceDir = FileUtils2.ensureSubDir(workspace.getDataDir(UgcDependencies.get().getContext()), traceId)
            // Runs after the trace folder exists, because it lists and writes inside it.
            ensureUserDir(traceDir, userId)
            return traceDir
        }

        private fun checkTraceId(traceId: String) {
            if (traceId.isBlank()) {
                // Logged rather than thrown, so callers never see this failure.
                UgcDependencies.get().getLogger().logException(IllegalArgumentException("meaningless traceId: [$traceId]"))
            }
        }

        private fun ensureUserDir(traceDir: File, userId: String) {
            if (userId.isBlank()) {
                return
            }
            val userDir = FileUtils2.subFile(traceDir, userDirName(userId))

            if (FileUtils2.fileExists(userDir)) {
                return
            }

            // check user identity
            var foundExistDir: String? = null
            // A null list() result is treated as no children.
            for (childName in traceDir.list() ?: emptyArray()) {
                if (childName.startsWith("user_")) {
                    foundExistDir = childName
                    break
                }
            }

            // Only the first user to reach a trace gets an entry. If user_42 already exists and
            // user 7 calls, no user_7 entry is made.
            if (foundExistDir == null) {
                FileUtils2.ensureSubFile(traceDir, userDirName(userId))
            }
        }

        /**
         * For example, "123" gives "user_123".
         */
        private fun userDirName(userId: String) = "user_$userId"
    }
}
