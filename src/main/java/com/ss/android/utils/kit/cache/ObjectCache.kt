package com.ss.android.utils.kit.cache

import java.util.concurrent.ConcurrentHashMap

/** Objects kept under a key, safe to use from several threads; null keys and values are ignored. */
open class ObjectCache<K, V> {
    private val map = ConcurrentHashMap<K, V>()

    fun put(key: K?, value: V?) {
        if (key != null && value != null) {
            map[key] = value
        }
    }

    fun get(key: K?): V? = key?.let { map[it] }

    fun remove(key: K?): V? = key?.let { map.remove(it) }
}
