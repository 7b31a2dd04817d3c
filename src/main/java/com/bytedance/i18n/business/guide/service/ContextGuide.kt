/*
 * Declares a guide shown against a Context; by default, show does nothing.
 */
package com.bytedance.i18n.business.guide.service

import android.content.Context

interface ContextGuide {

    /**
     * 上下文引导弹出
     * */
    fun show(context: Context) {}

}
