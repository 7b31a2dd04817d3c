/*
 * Never runs the action and never prompts; the callback overload keeps the interface's empty
 * default.
 */
package com.ss.android.application.app.spipe

import androidx.fragment.app.FragmentActivity

class NoOpLoginGuard : LoginGuard {
    override fun ensureLoggedIn(
        context: FragmentActivity,
        loginFrom: String,
        actionBlock: () -> Unit
    ) = Unit
}
