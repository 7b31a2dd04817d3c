package com.ss.android.article.ugc.service

import android.app.Activity
import com.ss.android.article.ugc.bean.UgcVERecordParams
import com.ss.android.article.ugc.bean.VEMakerServiceCompileParams
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import java.io.File

/**
 * A plain stand-in: the video editor (its recorder and renderer are a native engine) is not part of
 * the app, so nothing is recorded or rendered here and a post is uploaded with the file the user
 * picked. The recorder can't be opened (the chooser falls back to the system camera), no video
 * has editor key frames, and the editor keeps no workspace data or caches on disk.
 */
class PassThroughCompileService : UgcCompileService {

    override fun startVeRecord(activity: Activity, params: UgcVERecordParams): Boolean = false

    override fun compileIfNeeded(params: VEMakerServiceCompileParams): Deferred<File?> =
        CompletableDeferred(value = null)

    override fun compileVideo(traceId: String, stateId: Long?): Deferred<String?> =
        CompletableDeferred(value = null)

    override fun deleteWorkspaceData(traceId: String, stateId: Long) = Unit

    override fun clearCache() = Unit

    override fun getCacheSize(): Long = 0L
}
