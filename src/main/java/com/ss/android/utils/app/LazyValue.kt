package com.ss.android.utils.app

/**
 * A value made by [create] on the first [get] and kept; a null result is asked for again on the
 * next call.
 */
abstract class LazyValue<T> {
    @Volatile
    private var value: T? = null

    protected abstract fun create(): T?

    fun get(): T? {
        value?.let { return it }
        synchronized(this) {
            if (value == null) {
                value = create()
            }
            return value
        }
    }
}
