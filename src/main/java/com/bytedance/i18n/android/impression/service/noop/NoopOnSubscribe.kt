/*
 * A single stateless OnSubscribe that fails every subscription at once with
 * IllegalAccessException, emitting no JSONArray and never completing.
 */
package com.bytedance.i18n.android.impression.service.noop

import org.json.JSONArray
import rx.Observable
import rx.Subscriber

object NoopOnSubscribe : Observable.OnSubscribe<JSONArray> {

    override fun call(subscriber: Subscriber<in JSONArray>) {
        subscriber.onError(IllegalAccessException("can not support this action in noop stub!"))
    }
}
