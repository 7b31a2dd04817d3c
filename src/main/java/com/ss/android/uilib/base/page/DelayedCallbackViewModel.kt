/*
 * Posts runnables to a main-thread Handler and keeps weak references to them, so that onCleared
 * can remove any that are still pending. After dispose runs, postDelayed ignores every new
 * callback. The list is only touched inside methods synchronized on the instance.
 */
package com.ss.android.uilib.base.page

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference

class DelayedCallbackViewModel : ViewModel() {
    private val callbacks: MutableList<WeakReference<Runnable>> = mutableListOf()
    private var disposed: Boolean = false
    private val handler: Handler = Handler(Looper.getMainLooper())

    @Synchronized
    private fun addWeakCallback(callback: Runnable) {
        if (this.disposed) {
            return
        }
        // Each add first drops references whose runnable has been collected, so the list doesn't
        // fill with dead entries.
        val iterator = this.callbacks.listIterator()
        while (iterator.hasNext()) {
            val ref = iterator.next() as WeakReference<Any?>
            if (ref.get() != null) {
                continue
            }
            iterator.remove()
        }
        this.callbacks.add(WeakReference(callback))
    }

    @Synchronized
    private fun dispose() {
        this.disposed = true
        // A pending runnable is still held by the Handler's message queue, so its weak reference
        // stays set until it runs and it can be removed here. The loop walks a copy of the list.
        for (listWrapper in ArrayList(this.callbacks)) {
            val callback = listWrapper.get()
            callback?.let(handler::removeCallbacks)
        }
        this.callbacks.clear()
    }

    @Synchronized
    fun postDelayed(callback: Runnable, delay: Long) {
        if (this.disposed) {
            return
        }
        handler.postDelayed(callback, delay)
        addWeakCallback(callback)
    }

    override fun onCleared() {
        super.onCleared()
        dispose()
    }
}
