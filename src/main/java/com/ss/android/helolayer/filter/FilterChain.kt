package com.ss.android.helolayer.filter

import com.ss.android.helolayer.ShowTask

/**
 * The rules that keep two pop-ups from clashing: a task that any rule matches waits for a later
 * turn. Rules are added by the features that know of a clash.
 */
class FilterChain {
    private val filters = mutableListOf<(ShowTask) -> Boolean>()

    fun addFilter(filter: (ShowTask) -> Boolean) {
        filters.add(filter)
    }

    /** Whether [task] clashes with what is on screen now. */
    fun matches(task: ShowTask): Boolean = filters.any { it(task) }
}
