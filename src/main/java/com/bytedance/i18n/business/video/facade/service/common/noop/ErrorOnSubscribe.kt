/*
 * Gives an Observable source that, on each subscription, calls only the subscriber's onError with
 * an IllegalAccessException, with no items and no completion.
 */
package com.bytedance.i18n.business.video.facade.service.common.noop

import rx.Observable
import rx.Subscriber

internal object ErrorOnSubscribe : Observable.OnSubscribe<String?> {
    override fun call(subscriber: Subscriber<in String?>) {
        emitError(subscriber)
    }

    private fun emitError(s: Subscriber<in String?>) {
        s.onError(IllegalAccessException("do not support this action in noop stub!"))
    }
}
