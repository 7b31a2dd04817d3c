/*
 * Implements the user-context listener with both callbacks left empty, so updates and resets have
 * no effect.
 */
package com.ss.android

import com.ss.android.utils.usercontext.UserContextListener

class BuzzUserContextListener : UserContextListener {
    private val name = "BuzzCommonUserContext"

    override fun onUpdate(value: String?) { }

    override fun onReset(value: String?) {}

}
