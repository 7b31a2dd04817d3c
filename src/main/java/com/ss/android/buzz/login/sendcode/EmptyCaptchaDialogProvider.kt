/*
 * Satisfies CaptchaDialogProvider without showing a captcha. Every argument, including the
 * callback, is ignored, and a plain LoadingDialogFragment is returned, so this provider never
 * notifies the listener.
 */
package com.ss.android.buzz.login.sendcode

import androidx.fragment.app.DialogFragment
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.uilib.dialog.LoadingDialogFragment

class EmptyCaptchaDialogProvider : CaptchaDialogProvider {
    override fun createDialog(phoneName: PhoneNum, captcha: String, type: Int, callBack: SendCodeListener): DialogFragment {
        return LoadingDialogFragment.newInstance()
    }
}
