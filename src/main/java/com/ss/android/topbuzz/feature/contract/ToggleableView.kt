/*
 * A DetailPageView with a toggled state, a night-mode setting and an enabled switch.
 */
package com.ss.android.topbuzz.feature.contract

/**
 * 可以被一个 toggle 按钮控制的部分
 */
interface ToggleableView : DetailPageView {
    val isToggled: Boolean

    fun setMode(nightMode: Int)

    fun setEnabled(enabled: Boolean)
}
