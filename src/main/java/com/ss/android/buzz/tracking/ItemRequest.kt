/*
 * Holds an item id, an optional source and an enabled flag that only this class can change.
 */
package com.ss.android.buzz.tracking

class ItemRequest(private var itemId: String, enabled: Boolean, private var source: String? = null) {
    var enabled: Boolean = enabled
        private set
}
