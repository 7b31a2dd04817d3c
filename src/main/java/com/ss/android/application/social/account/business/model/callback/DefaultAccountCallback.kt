package com.ss.android.application.social.account.business.model.callback

/**
 * 账号模块回调默认实现，客户端可选择实现自己感兴趣的事件
 */
open class DefaultAccountCallback : AccountCallback {

    /**
     * Each event is a no-op here, so a subclass overrides only the events it cares about.
     */
    override fun onLoginSuccess() {
        // do nothing
    }

    override fun onError(errorCode: Int, errorMessage: String) {
        // do nothing
    }

    override fun onLogout() {
        // do nothing
    }
}
