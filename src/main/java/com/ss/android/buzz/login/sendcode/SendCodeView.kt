/*
 * View callbacks for a loading state and a countdown's ticks and end.
 */
package com.ss.android.buzz.login.sendcode

interface SendCodeView {

    fun showLoading()

    fun onCountdownTick(countDown: Int)

    fun onCountdownEnd()

}
