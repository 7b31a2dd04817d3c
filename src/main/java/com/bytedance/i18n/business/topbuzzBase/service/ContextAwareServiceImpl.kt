/*
 * Implements the context hooks with no effect, and every label it returns is an empty string.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import android.content.Context

class ContextAwareServiceImpl : ContextAwareService {
    override fun onContextAttached(context: Context) = Unit

    override fun getContextLabel(context: Context): String = ""
}
