/*
 * Process-wide registry that passes account events to registered AccountCallback objects.
 * getInstance returns one shared instance, which is created when InstanceHolder is first touched.
 * addCallback skips callbacks that are already present (by equals). Each notify method calls every
 * listener in insertion order. clearCallbacks empties the list for every user of the singleton.
 */
package com.ss.android.application.social.account.business.model

import com.ss.android.application.social.account.business.model.callback.AccountCallback

/**
 * 账号回调注册器
 */
class AccountCallbackRegistry {

    companion object {
        fun getInstance(): AccountCallbackRegistry {
            return InstanceHolder.instance
        }
    }

    private object InstanceHolder {
        val instance = AccountCallbackRegistry()
    }

    private val listeners: MutableList<AccountCallback> by lazy { mutableListOf<AccountCallback>() }

    fun addCallback(callback: AccountCallback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback)
        }
    }

    fun notifyLoginSuccess() {
        listeners.forEach { callback -> callback.onLoginSuccess() }
    }

    fun notifyLogout() {
        listeners.forEach { callback -> callback.onLogout() }
    }

    fun notifyError(errorCode: Int, errorMessage: String) {
        listeners.forEach { callback -> callback.onError(errorCode, errorMessage) }
    }

    fun clearCallbacks() {
        listeners.clear()
    }

}
