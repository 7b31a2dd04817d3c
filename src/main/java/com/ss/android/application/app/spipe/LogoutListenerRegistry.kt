/*
 * Contract for registering logout listeners, starting a logout and posting a follow-up action;
 * LogoutManager implements it.
 */
package com.ss.android.application.app.spipe

import com.ss.android.application.social.account.business.model.callback.LoginCallback

interface LogoutListenerRegistry {
    fun addListener(listener: LoginCallback)
    fun removeListener(listener: LoginCallback)
    fun logout()
    fun runOnMainThread(mainThreadAction: () -> Unit)
}
