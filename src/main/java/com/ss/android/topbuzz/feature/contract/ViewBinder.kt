/*
 * Attaches to a container, takes a night-mode status and answers bit-flag checks.
 */
package com.ss.android.topbuzz.feature.contract

import android.view.ViewGroup

/**
 * 一个单纯接受view的接口
 */
interface ViewBinder {
    fun attachTo(container: ViewGroup?)

    fun setColor(nightModeStatus: Int)
    fun hasFlag(flags: Int): Boolean
}
