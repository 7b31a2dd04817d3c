/*
 * Keeps BuzzItem values in one process-wide map keyed by string, so an item stored under an id can
 * be looked up later.
 */
package com.ss.android.buzz.util

import com.ss.android.buzz.BuzzItem

class CallbackRegistry {

    companion object {
        private var callbacks: MutableMap<String, BuzzItem?> = HashMap()

        fun putById(id: Long, item: BuzzItem?) {
            // A Long id maps to its decimal string, so putById(5, x) is found by take("5").
            put(id.toString(), item)
        }

        fun put(randomId: String, item: BuzzItem?) {
            callbacks[randomId] = item
        }

        /**
         * Reads without removing; only take with remove = true deletes an entry.
         */
        fun getById(id: Long): BuzzItem? {
            return take(id.toString())
        }

        fun take(randomId: String, remove: Boolean = false): BuzzItem? {
            return if (remove) {
                callbacks.remove(randomId)
            } else {
                callbacks[randomId]
            }
        }
    }
}
