package com.ss.android.utils

/**
 * Reports three separate yes-or-no states of some feature.
 */
interface StatusProvider {
    fun isEnabled():Boolean
    fun isSupported():Boolean
    fun isAvailable():Boolean
}
