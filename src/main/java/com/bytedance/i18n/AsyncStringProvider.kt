/*
 * Supplies one string from a suspending call, so implementations may wait.
 */
package com.bytedance.i18n

interface AsyncStringProvider {
    suspend fun fetchString(): String
}
