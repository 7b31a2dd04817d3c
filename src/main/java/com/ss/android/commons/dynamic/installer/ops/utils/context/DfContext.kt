package com.ss.android.commons.dynamic.installer.ops.utils.context

import android.content.Context
import com.ss.android.commons.dynamic.installer.callback.InstallCallback
import com.ss.android.commons.dynamic.installer.callback.ProgressListener
import com.ss.android.commons.dynamic.installer.model.OpConfig
import com.ss.android.commons.dynamic.installer.model.OpResult
import com.ss.android.commons.dynamic.installer.ops.utils.ResultOptions
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * One install operation on [featureNames] (the first is the feature it is named by): the context it runs in, its
 * config, who hears of it, and its latest result with what that result means. [withResult]/[withOptions] give a
 * copy that shares the operation's flags, attempts and end with this one.
 */
class DfContext private constructor(
    private val context: Context,
    private val featureNames: List<String>,
    private val config: OpConfig,
    val callback: InstallCallback?,
    val progressListener: ProgressListener?,
    val result: OpResult?,
    val options: ResultOptions,
    private val flags: MutableMap<String, Boolean>,
    private val attempts: AtomicInteger,
    private val finished: AtomicBoolean
) {
    constructor(
        context: Context,
        featureNames: List<String>,
        config: OpConfig = OpConfig(),
        callback: InstallCallback? = null,
        progressListener: ProgressListener? = null
    ) : this(context, featureNames, config, callback, progressListener, null, ResultOptions(), ConcurrentHashMap(),
        AtomicInteger(), AtomicBoolean())

    fun context(): Context = context

    fun featureName(): String = featureNames.first()

    fun featureNames(): List<String> = featureNames

    fun config(): OpConfig = config

    fun withResult(result: OpResult): DfContext =
        DfContext(context, featureNames, config, callback, progressListener, result, options, flags, attempts, finished)

    fun withOptions(options: ResultOptions): DfContext =
        DfContext(context, featureNames, config, callback, progressListener, result, options, flags, attempts, finished)

    fun setFlag(name: String, value: Boolean) {
        flags[name] = value
    }

    fun getFlag(name: String): Boolean = flags[name] == true

    /** Counts one more attempt of the operation and answers how many there were. */
    fun countAttempt(): Int = attempts.incrementAndGet()

    fun attempts(): Int = attempts.get()

    /** True the first time only: the operation ends once. */
    fun finish(): Boolean = finished.compareAndSet(false, true)
}
