package com.ss.android.buzz.login.sendcode

/**
 * 发送验证码回调
 */
interface SendCodeListener {

    /**
     * 加载状态变更
     */
    fun onLoadingChanged(loading: Boolean)

}
