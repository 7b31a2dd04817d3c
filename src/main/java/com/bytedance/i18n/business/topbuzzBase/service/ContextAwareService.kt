/*
 * Declares a hook for an attached Context and a way to label a Context.
 */
package com.bytedance.i18n.business.topbuzzBase.service

import android.content.Context

interface ContextAwareService {
    fun onContextAttached(context: Context)

    fun getContextLabel(context: Context): String
}
