package com.ss.android.uilib.toast

/** [ToastUtils] under the name some pages use. */
object ToastHelper {
    @JvmStatic
    fun show(textRes: Int, duration: Int) = ToastUtils.show(textRes, duration)
}
