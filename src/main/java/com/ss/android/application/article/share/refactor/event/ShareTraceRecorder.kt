/*
 * Grows the share_trace entry of an event map.
 */
package com.ss.android.application.article.share.refactor.event

object ShareTraceRecorder {
    fun appendTrace(eventMap: MutableMap<String, Any>, trace: ShareTrace) {
        val traceStr = eventMap["share_trace"]?.toString() ?: ""
        // Traces are joined with "->". Example: "[a,b]" plus ShareTrace("c","d") gives
        // "[a,b]->[c,d]". A missing or empty entry gives just "[c,d]".
        eventMap["share_trace"] = if (traceStr.isNotEmpty()) "$traceStr->$trace" else "$trace"
    }
}
