/*
 * Defines the contract for the security SDK bridge: status mapping, initial setup, and parameter
 * refresh. The companion exposes the three status codes through read-only getters.
 */
package com.ss.android.antisec

import android.content.Context

interface AntiSecBridge {

    /**
     * Maps a raw status code onto one of the companion's status values; what happens with unknown
     * codes is left to each implementation.
     */
    fun resolveStatus(code: Int): Int

    fun init(context: Context, provider: AntiSecProvider)

    fun updateParams(provider: AntiSecProvider, context: Context)

    companion object {
        private val CODE_NORMAL = 0
        private var CODE_RETRY = 2
        private var CODE_BLOCKED = 3

        // The getters read the private fields on each access, so code comparing against them sees
        // the current values.
        val codeNormal: Int
            get() = CODE_NORMAL
        val codeRetry: Int
            get() = CODE_RETRY
        val codeBlocked: Int
            get() = CODE_BLOCKED
    }
}
