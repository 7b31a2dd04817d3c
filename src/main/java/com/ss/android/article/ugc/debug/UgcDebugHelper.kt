/*
 * Singleton debug helper holding a private string list and a nested Builder, and configure accepts
 * a lambda whose receiver is Builder.
 */
package com.ss.android.article.ugc.debug

object UgcDebugHelper {
    private val logs = mutableListOf<String>()

    /**
     * Each setter overwrites one nullable field, so a later call wins and passing null clears it.
     */
    class Builder {
        private var stage: DebugStage? = null
        private var processStage: UGCProcessStage? = null
        private var status: UGCStageStatus? = null
        private var message: String? = null
        private var detail: String? = null
        fun setStage(stage: DebugStage?) { this.stage = stage }
        fun setProcessStage(stage: UGCProcessStage?) { this.processStage = stage }
        fun setStatus(status: UGCStageStatus?) { this.status = status }
        fun setMessage(message: String?) { this.message = message }
        fun setDetail(detail: String?) { this.detail = detail }
    }

    @JvmStatic
    fun configure(params: Builder.() -> Unit) { }
}
