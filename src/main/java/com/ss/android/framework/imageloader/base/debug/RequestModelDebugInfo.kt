package com.ss.android.framework.imageloader.base.debug

import com.ss.android.framework.imageloader.base.request.RequestModel

/** What a view was asked to show, and the stages of that load so far. */
class RequestModelDebugInfo(val model: RequestModel) {
    override fun toString(): String = "$model\n" + model.traces.joinToString("\n")
}
