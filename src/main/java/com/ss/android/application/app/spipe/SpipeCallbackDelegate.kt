/*
 * Implements LogoutListenerRegistry by passing logout, listener registration and removal, and
 * main-thread posting straight to LogoutManager, keeping no state itself.
 */
package com.ss.android.application.app.spipe

import com.ss.android.application.social.account.business.model.callback.LoginCallback

class SpipeCallbackDelegate : LogoutListenerRegistry {
    private val controller = LogoutManager

    override fun logout() {
        controller.logout()
    }

    override fun addListener(listener: LoginCallback) {
        controller.addListener(listener)
    }

    override fun runOnMainThread(mainThreadAction: () -> Unit) {
        controller.runOnMainThread(mainThreadAction)
    }

    override fun removeListener(listener: LoginCallback) {
        controller.removeListener(listener)
    }
}
