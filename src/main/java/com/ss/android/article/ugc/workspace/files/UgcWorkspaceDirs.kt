/*
 * Chooses folders for UGC files. A trace-scoped subfolder comes from UgcTraceWorkspace, and a
 * shared "ugc_fallback" folder is used when the trace id is null or blank. An upload-copy folder
 * lives under the app's filesDir. The fallback path also logs the problem and posts a
 * ProcedureExitEvent.
 */
package com.ss.android.article.ugc.workspace.files

import com.ss.android.article.ugc.base.ProcedureExitEvent
import com.ss.android.article.ugc.depend.UgcDependencies
import com.ss.android.utils.FileUtils2
import org.greenrobot.eventbus.EventBus
import java.io.File

object UgcWorkspaceDirs {
    /**
     * Built once when the object is initialized and reads UgcTraceWorkspace.workspace, so it fails
     * the same way if that module is missing.
     */
    private val ugcFallbackDir: File =
        FileUtils2.ensureSubDir(UgcTraceWorkspace.workspace.getDataDir(UgcDependencies.get().getContext()), "ugc_fallback")

    /**
     * For example, trace "abc" gives <dataDir>/abc/cover, with the current user's id as default.
     */
    fun getCoverDirectory(traceId: String?): File = resolveDirectory(traceId, "cover")

    /**
     * 获取上传拷贝文件的目录。
     */
    val uploadCopyDir: File
        get() {
            // The getter runs on every access, and the folder is passed through FileUtils2.noMedia
            // before it is returned.
            val copyDir = UgcDependencies.get().getContext().filesDir
            return FileUtils2.noMedia(FileUtils2.ensureSubDir(copyDir, "ugc_upload_copy"))
        }

    private fun resolveDirectory(traceId: String?, subDirName: String): File {
        if (traceId != null) {
            if (traceId.isBlank()) {
                UgcDependencies.get().getLogger().logException(IllegalArgumentException("make subdir meaningless traceId"))
                // A blank id and a null id take the same path: log, post the exit event, return
                // the fallback folder.
                EventBus.getDefault().post(ProcedureExitEvent())
                return ugcFallbackDir
            }
            return UgcTraceWorkspace.subDir(subDirName, traceId)
        }
        UgcDependencies.get().getLogger().logException(IllegalArgumentException("make subdir meaningless traceId"))
        EventBus.getDefault().post(ProcedureExitEvent())
        return ugcFallbackDir
    }
}
