package com.ss.android.framework.imageloader.base.selector

import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.ConcurrentHashMap

/**
 * Picture bytes that arrive with an api response, by picture uri, for a load of that picture to
 * take instead of fetching it.
 */
object ImageByteArraySelector {
    private val pending = ConcurrentHashMap<String, CompletableDeferred<ByteArray>>()

    fun put(uri: String, bytes: CompletableDeferred<ByteArray>) {
        pending[uri] = bytes
    }

    fun get(uri: String?): CompletableDeferred<ByteArray>? = uri?.let { pending[it] }

    fun remove(uri: String) {
        pending.remove(uri)
    }
}
