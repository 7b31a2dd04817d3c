package com.ss.android.utils.rx

import com.ss.android.utils.ErrorReporter
import rx.Subscriber

/**
 * Subscribes to a stream for its side effects alone: its items and its end are not needed; an
 * error is handed to the error reporter.
 */
open class EmptySubscriber<T> : Subscriber<T>() {
    override fun onNext(t: T) {
    }

    override fun onCompleted() {
    }

    override fun onError(e: Throwable) {
        ErrorReporter.logError(e)
    }
}
