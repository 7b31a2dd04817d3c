package com.ss.android.share

/**
 * One step of a share's path (the transformer that ran and why), written into the share events as
 * "[name,causeBy]"; the steps of one share are chained with "->".
 */
data class ShareTraceInfo(val name: String?, val causeBy: String?) {
    override fun toString(): String = "[${name.orEmpty()},${causeBy.orEmpty()}]"
}
