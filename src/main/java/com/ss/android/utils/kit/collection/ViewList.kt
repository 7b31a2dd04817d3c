package com.ss.android.utils.kit.collection

/**
 * The views a holder has made, in the order added, each once, so that it can reach all of them
 * again (e.g. to release them).
 */
class ViewList<T> : Iterable<T> {
    private val views = ArrayList<T>()

    fun add(view: T?) {
        if (view != null && !views.contains(view)) {
            views.add(view)
        }
    }

    override fun iterator(): Iterator<T> = views.toList().iterator()
}
