/*
 * Adds captcha submission and image refresh to BzRunnable, whose run the dialog calls on its first
 * resume.
 */
package com.ss.android.buzz.login.sendcode

import com.ss.android.buzz.BzRunnable
import com.ss.android.buzz.login.common.PhoneNum

interface CaptchaPresenter : BzRunnable {
    fun sendCode(phoneNum: PhoneNum, captcha: String, type: Int)

    fun refreshCaptcha()
}
