/*
 * Describes a lifecycle-bound page that can start activities and fan activity results out to
 * registered listeners. ResultDispatcher holds the listener set and an optional pending deferred.
 * dispatchResult first completes that deferred when the result carries the internal request code,
 * then passes the result to every listener in turn.
 */
package com.ss.android.uilib.base.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CompletableDeferred

interface ResultHost : LifecycleOwner{
    fun startActivity(intent: Intent, extra: Bundle? = null)
    val context: Context

    fun addResultHandler(handler: ResultListener)

    fun removeResultHandler(handler: ResultListener)

    interface ResultListener {
        fun onActivityResult(launcher: ResultHost, requestCode: Int, resultCode: Int, data: Intent?)
    }

    class ResultDispatcher {
        private val handlers = mutableSetOf<ResultListener>()
        /**
         * Cleared on each resume and by the first matching dispatch.
         */
        private var pendingResult : CompletableDeferred<Result>? = null
        /**
         * The observer clears the pending deferred on resume without completing it, and it removes
         * itself on destroy.
         */
        fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
            lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    lifecycleOwner.lifecycle.removeObserver(this)
                }

                override fun onResume(owner: LifecycleOwner) {
                    pendingResult = null
                }
            })
        }
        
        /**
         * Set semantics: adding the same listener twice keeps one entry; the return value says
         * whether the set changed.
         */
        fun addHandler(handler: ResultListener) = handlers.add(handler)

        fun removeHandler(handler: ResultListener) = handlers.remove(handler)

        fun dispatchResult(launcher: ResultHost, requestCode: Int, resultCode: Int, data: Intent?) {
            // A result for the internal request completes the pending deferred once
            if (requestCode == INTERNAL_REQUEST_CODE && pendingResult != null) {
                // The field is cleared before complete, so a second result with the same code
                // finds nothing pending.
                val pending = pendingResult
                pendingResult = null
                pending?.complete(Result(resultCode, data))
            }
            // Iterating a copy lets a listener add or remove handlers inside its callback without
            // a ConcurrentModificationException.
            handlers.toList().forEach {
                it.onActivityResult(launcher, requestCode, resultCode, data)
            }
        }

        companion object {
            /**
             * Request code whose results also complete the pending deferred.
             */
            private const val INTERNAL_REQUEST_CODE = 31966
        }
    }

    /**
     * Result code and data delivered through the pending deferred.
     */
    data class Result(val resultCode: Int, val data: Intent?)

}
