/*
 * Lists the callbacks a CaptchaPresenter uses to update its dialog. The hint for showLoading
 * defaults to null, so callers may leave it out.
 */
package com.ss.android.buzz.login.sendcode

import com.ss.android.buzz.BzContextHolder

interface CaptchaView<T : CaptchaPresenter> : BzContextHolder<T> {

    fun showCaptchaImage(image: String?)

    fun showNetworkError(message: String?, code: Int)

    fun closeWithSuccess()

    fun showLoading(hint: String? = null)

    fun dismissLoading()

}
