package com.ss.android.utils.kit.collection

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The listeners of one source, each held once. Iteration walks a snapshot, so a listener may add or
 * remove listeners while it is being notified.
 */
open class ListenerList<T> : Iterable<T> {

    private val listeners = CopyOnWriteArrayList<T>()

    fun addListener(listener: T?) {
        if (listener != null) listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: T?) {
        listeners.remove(listener)
    }

    fun add(listener: T?) = addListener(listener)

    fun remove(listener: T?) = removeListener(listener)

    operator fun contains(listener: T?): Boolean = listeners.contains(listener)

    fun isEmpty(): Boolean = listeners.isEmpty()

    fun clear() = listeners.clear()

    override fun iterator(): Iterator<T> = listeners.iterator()
}
