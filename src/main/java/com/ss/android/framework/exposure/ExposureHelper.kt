package com.ss.android.framework.exposure

/**
 * A list's exposure record while the list lives: the keys of the items already reported as shown,
 * so that each is reported once; release() forgets them when the list goes.
 */
class ExposureHelper {
    private val exposed = HashSet<String>()

    /** Whether the item of [key] is shown for the first time; it counts as shown from now on. */
    fun markExposed(key: String): Boolean = synchronized(exposed) { exposed.add(key) }

    fun release() = synchronized(exposed) { exposed.clear() }
}
