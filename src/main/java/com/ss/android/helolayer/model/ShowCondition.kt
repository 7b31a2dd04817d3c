/*
 * Single-method contract telling whether display count limits may be skipped.
 */
package com.ss.android.helolayer.model

/**
 * description : 提供判断是否限制展示次数的依据
 */
interface ShowCondition {
    fun isIgnoreLimit(): Boolean
}
