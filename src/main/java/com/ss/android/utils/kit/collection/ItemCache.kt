package com.ss.android.utils.kit.collection

/**
 * Keeps up to [capacity] items that were taken out of use, so that they can be used again instead
 * of being built anew; an item already kept is not kept twice.
 */
class ItemCache<T>(private val capacity: Int = 4) {
    private val items = ArrayDeque<T>()

    @Synchronized
    fun add(item: T?) {
        if (item == null || items.contains(item)) {
            return
        }
        if (items.size >= capacity) {
            items.removeFirst()
        }
        items.addLast(item)
    }
}
