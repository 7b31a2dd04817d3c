/*
 * An item whose itemId is already held replaces the old entry in its slot, so order follows first
 * arrival. Flushing with nothing held posts no event.
 */
package com.ss.android.application.app.opinions.list

import org.greenrobot.eventbus.EventBus

/**
 * 按itemId缓存item，flush时将缓存整体发送并清空
 */
class OpinionBuffer: OpinionListener {

    /**
     * Null until the first item arrives and again after each flush.
     */
    private var items: MutableList<OpinionItem>? = null

    override fun addOrUpdate(item: OpinionItem?) {
        if (item == null) {
            return
        }

        if (items == null) {
            items = mutableListOf()
        }

        items?.let {
            var isFound = false
            var index = -1

            for (current in it) {
                index++
                if (current.itemId == item.itemId) {
                    isFound = true
                    break
                }
            }

            if (isFound) {
                it[index] = item
            } else {
                it.add(item)
            }
        }
    }

    override fun flush() {
        items?.let {
            // The event gets its own copy because the buffer's list is cleared right after
            // posting.
            val copy = mutableListOf<OpinionItem>()
            copy.addAll(it)
            EventBus.getDefault().post(OpinionListEvent(items = copy))
        }

        items?.clear()
        items = null
    }
}
