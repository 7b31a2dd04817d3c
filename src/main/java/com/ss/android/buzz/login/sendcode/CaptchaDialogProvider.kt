/*
 * Separates creating the captcha dialog from its callers, so an implementation can return the real
 * fragment or a substitute.
 */
package com.ss.android.buzz.login.sendcode

import androidx.fragment.app.DialogFragment
import com.ss.android.buzz.login.common.PhoneNum

/**
 * 图灵验证弹窗 Mock DI
 */
interface CaptchaDialogProvider {

    fun createDialog(phoneName: PhoneNum, captcha: String, type: Int, callBack: SendCodeListener): DialogFragment
}
