package com.ss.android.article.ugc.service

import android.app.Activity
import com.ss.android.article.ugc.bean.UgcVERecordParams
import com.ss.android.article.ugc.bean.VEMakerServiceCompileParams
import kotlinx.coroutines.Deferred
import java.io.File

/**
 * The video editor's side of posting: records with the editor's camera, renders an edited video
 * before it is uploaded and picks its key frames.
 */
interface UgcCompileService {

    /** Opens the editor's recorder; false when it can't be opened. */
    fun startVeRecord(activity: Activity, params: UgcVERecordParams): Boolean

    /**
     * Renders the edited video into the params' output file when its editor state needs it; the
     * result is the file to upload, or null to upload the original.
     */
    fun compileIfNeeded(params: VEMakerServiceCompileParams): Deferred<File?>

    /** The uri of the key frames of the edited video of the trace, or null when there are none. */
    fun compileVideo(traceId: String, stateId: Long?): Deferred<String?>

    /** Drops what the editor keeps on disk for the edit. */
    fun deleteWorkspaceData(traceId: String, stateId: Long)

    /** Drops the editor's caches. */
    fun clearCache()

    /** The bytes that the editor's caches take on disk. */
    fun getCacheSize(): Long
}
