/*
 * Pairs a readiness check with a preparation step, both taking an Android Context.
 */
package com.bytedance.i18n.business.framework.legacy.service.lifecycle

import android.content.Context

interface LifecycleHandler {
    fun isReady(context: Context): Boolean
    fun prepare(context: Context)
}
