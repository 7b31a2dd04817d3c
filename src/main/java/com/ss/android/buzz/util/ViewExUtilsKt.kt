package com.ss.android.buzz.util

import android.view.View
import com.ss.android.network.threadpool.ThreadPools
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.actor

/**
 * Clicks go through a single actor, so action never runs twice at once and waits delayMillis
 * before the next click counts.
 */
inline fun View.setOnDebounceClickListener(delayMillis: Long = 1_000L, crossinline action: suspend (view: View) -> Unit) {
    val eventActor = GlobalScope.actor<View>(
        ThreadPools.getFastMainDispatcher(), capacity = 0) {
        for (e in channel){
            action(e)
            delay(delayMillis)
        }
    }
    // The channel has capacity 0, so trySend succeeds only while the actor is idle; clicks arriving
    // during action or the delay are dropped.
    setOnClickListener { eventActor.trySend(it) }
}
