/*
 * Satisfies LogoutListenerRegistry with no behaviour: listeners are not kept, logout does nothing,
 * and runOnMainThread drops the action without running it.
 */
package com.ss.android.application.app.spipe

import com.ss.android.application.social.account.business.model.callback.LoginCallback

class NoOpSpipeCallbackRegistry : LogoutListenerRegistry {

    override fun logout() {

    }

    override fun addListener(listener: LoginCallback) {

    }

    override fun runOnMainThread(mainThreadAction: () -> Unit) {

    }

    override fun removeListener(listener: LoginCallback) {

    }
}
