package com.ss.android.framework.imageloader.base.statistics

import java.util.concurrent.ConcurrentHashMap

/**
 * The url tries of each fetched model (an ImageSource, a url), as the data fetchers record them,
 * until the load's end takes them for its report.
 */
class ImageStatistics {

    private val successes = ConcurrentHashMap<Any, MutableList<DataSuccessInfo?>>()
    private val failures = ConcurrentHashMap<Any, MutableList<DataFailInfo?>>()

    fun addSuccess(model: Any, info: DataSuccessInfo) {
        successes.getOrPut(model) { java.util.Collections.synchronizedList(ArrayList()) }.add(info)
    }

    fun addFailure(model: Any, info: DataFailInfo) {
        failures.getOrPut(model) { java.util.Collections.synchronizedList(ArrayList()) }.add(info)
    }

    /** The successful tries of [model]'s last fetch, taken out. */
    fun sourceInfo(model: Any): List<DataSuccessInfo?> = successes.remove(model)?.toList() ?: emptyList()

    /** The failed tries of [model]'s last fetch, taken out. */
    fun modelInfo(model: Any): List<DataFailInfo?> = failures.remove(model)?.toList() ?: emptyList()
}
