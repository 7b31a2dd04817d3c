package com.ss.android.utils.app

object CollectionUtils {
    /** Null counts as empty. */
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
