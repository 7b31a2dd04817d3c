/*
 * A process-wide Boolean that starts false; setFlag overwrites it and getFlag returns the latest
 * value.
 */
package com.ss.android.topbuzz.feature.contract

object FlagHolder {

    private var enabled: Boolean = false

    public fun getFlag() = enabled

    fun setFlag(flag: Boolean) {
        enabled = flag
    }
}
