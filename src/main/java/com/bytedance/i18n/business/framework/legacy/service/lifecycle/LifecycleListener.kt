/*
 * One-method interface that receives an Android Context through onContextReady.
 */
package com.bytedance.i18n.business.framework.legacy.service.lifecycle

import android.content.Context

interface LifecycleListener {
    fun onContextReady(context: Context)
}
