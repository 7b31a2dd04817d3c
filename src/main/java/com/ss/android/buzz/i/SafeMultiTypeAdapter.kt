/*
 * A MultiTypeAdapter that routes unmatched items to PlaceholderAdapter and strips nulls in
 * setItems. In the mode where StatusProvider.isAvailable() is true, null data or any exception
 * ends in an IllegalArgumentException. In the other mode it is only logged.
 */
package com.ss.android.buzz.i

import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.StatusProvider
import com.ss.android.utils.getOrNull
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 使用占位card防止数据与实现类无法匹配的异常
 */
open class SafeMultiTypeAdapter : MultiTypeAdapter() {
    init {
        // Registering Any makes PlaceholderAdapter catch every item class that has no more
        // specific binder.
        register(Any::class.java, PlaceholderAdapter())
    }

    override fun setItems(items: List<*>) {
        var list: List<*>? = null
        try {
            list = items.filterNotNull()
            if (list.size != items.size) {
                val message = "[NOT BUG]: SafeMultiTypeAdapter.setItems has null data. 0=${items.getOrNull(0)};1=${items.getOrNull(1)}"
                // For example, [a, null, b] gives size 2 against 3. If isAvailable() is true, this
                // throw goes to the catch below, which logs and rethrows, and super.setItems never
                // runs. Otherwise the message is logged and [a, b] is set.
                if (ServiceManager.getService(StatusProvider::class.java).isAvailable()) {
                    throw IllegalArgumentException(message)
                } else {
                    ErrorReporter.logMessage(message)
                }
            }
            super.setItems(list)
        } catch (ex: Exception) {
            ErrorReporter.logMessage(ex.toString())
            if (ServiceManager.getService(StatusProvider::class.java).isAvailable()) {
                throw IllegalArgumentException(ex.toString())
            }
        }
    }

    companion object
}
