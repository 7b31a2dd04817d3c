/*
 * Supplies activity lifecycle callbacks backed by PageStayTracker. The getter builds a new tracker
 * on every access.
 */
package com.ss.android.article.pagenewark.tracking

import android.app.Application
import com.bytedance.i18n.business.framework.init.service.LifecycleCallbacksProvider

class ActivityCallbacksInitializer : LifecycleCallbacksProvider {
    override val callbacks: Application.ActivityLifecycleCallbacks
        get() = PageStayTracker()
}
