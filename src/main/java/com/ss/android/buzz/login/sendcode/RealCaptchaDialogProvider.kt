/*
 * Returns a CaptchaDialogFragment from newInstance with every argument passed through unchanged,
 * so the dialog shows the given image and reports to the given listener.
 */
package com.ss.android.buzz.login.sendcode

import androidx.fragment.app.DialogFragment
import com.ss.android.buzz.login.common.PhoneNum

class RealCaptchaDialogProvider: CaptchaDialogProvider {
    override fun createDialog(phoneName: PhoneNum, captcha: String, type: Int, callBack: SendCodeListener): DialogFragment {
        return CaptchaDialogFragment.newInstance(phoneName, captcha, type, callBack)
    }
}
