package com.ss.android.utils.kit.cache

/** [ObjectCache] under the name some callers use. */
class KeyValueCache<K, V> : ObjectCache<K, V>()
