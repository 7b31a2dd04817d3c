package com.ss.android.commons.dynamic.installer.model

/**
 * How an install operation runs: a failed attempt is tried again (at most [setRetryCount] more times) when
 * [setRetryOnFailure] is on; a failure that stays cancels the feature's install session when [setCancelOnFailure]
 * is on; a deferred operation's results are marked deferred. Whether Play's confirmation window may be shown is
 * given by whoever builds the config.
 */
class OpConfig(private val showConfirmWindow: Boolean = true) {
    private var retryOnFailure = false
    private var cancelOnFailure = false
    private var deferred = false
    private var retryCount = 0

    fun setRetryOnFailure(retry: Boolean) {
        retryOnFailure = retry
    }

    fun setCancelOnFailure(cancel: Boolean) {
        cancelOnFailure = cancel
    }

    fun setDeferred(deferred: Boolean) {
        this.deferred = deferred
    }

    fun setRetryCount(count: Int) {
        retryCount = count
    }

    fun allowShowConfirmWindow(): Boolean = showConfirmWindow

    internal fun retries(): Int = if (retryOnFailure) retryCount else 0

    internal fun cancelsOnFailure(): Boolean = cancelOnFailure

    internal fun isDeferred(): Boolean = deferred
}
