package com.ss.android.framework.image

/**
 * Callback invoked with a newly created instance.
 */
interface Callback2<in T> {

    /**
     * Receives the new instance once, inside its constructor, before the creator has returned it.
     */
    fun onCreated(t: T)
}
