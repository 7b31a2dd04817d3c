package com.ss.android.i18n.cache.base

/** A small store of texts kept on the device by key, each entry expiring after a while. */
interface CacheStore {
    /** The value stored under [key], or null when there is none or it has expired. */
    fun get(key: String): Any?

    /** Stores [value] under [key]; null removes the key. */
    fun put(key: String, value: String?)

    /** Removes every expired entry. */
    fun cleanUp()
}
