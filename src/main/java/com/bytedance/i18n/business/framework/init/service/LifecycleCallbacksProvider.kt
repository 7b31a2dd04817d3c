/*
 * Supplies an Application.ActivityLifecycleCallbacks object through a read-only property.
 */
package com.bytedance.i18n.business.framework.init.service

import android.app.Application

interface LifecycleCallbacksProvider {
    val callbacks: Application.ActivityLifecycleCallbacks
}
