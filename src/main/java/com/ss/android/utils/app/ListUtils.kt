package com.ss.android.utils.app

object ListUtils {
    /** Null counts as empty. */
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = CollectionUtils.isEmpty(list)
}
