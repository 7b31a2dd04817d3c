package com.ss.android

import com.ss.android.utils.usercontext.UserContextListener

/**
 * Ignores every update and reset value, including null.
 */
class NoOpUserContextListener : UserContextListener {
    override fun onUpdate(value: String?) {}

    override fun onReset(value: String?) {}
}
