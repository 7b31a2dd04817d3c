/*
 * Picks a coroutine context for a Fragment, Activity or plain Context. The object's own
 * coroutineContext is used when it implements CoroutineScope; otherwise one comes from
 * ThreadPools.createCoroutineContext.
 */
package com.ss.android.uilib.base

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.ss.android.network.threadpool.ThreadPools
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

val Fragment.contextJob: CoroutineContext
    get() = (this as? CoroutineScope)?.coroutineContext ?: ThreadPools.createCoroutineContext()

val Activity.contextJob: CoroutineContext
    get() = (this as? CoroutineScope)?.coroutineContext ?: ThreadPools.createCoroutineContext()

/**
 * A null context fails the safe cast as well, so it falls back to the ThreadPools context.
 */
fun contextJob(context: Context?): CoroutineContext =
    (context as? CoroutineScope)?.coroutineContext ?: ThreadPools.createCoroutineContext()

/** The same context, asked of the Context itself. */
@JvmName("contextJobOf")
fun Context?.contextJob(): CoroutineContext = contextJob(this)
