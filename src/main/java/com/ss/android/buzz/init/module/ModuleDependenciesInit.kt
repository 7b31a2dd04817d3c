/*
 * Acts as a lifecycle hook. On start, it calls start on each Installable that ServiceManager
 * yields, then sets the InitScheduler's enabled flag from AppConstants.INIT_SCHEDULER_ENABLED.
 */
package com.ss.android.buzz.init.module

import com.bytedance.i18n.business.framework.init.service.Installable
import com.bytedance.i18n.business.framework.init.service.InitLifecycleHook
import com.bytedance.i18n.business.framework.init.service.InitScheduler
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.servicecache.ServiceManager

class ModuleDependenciesInit : InitLifecycleHook{

    private val tag = "ModuleDependenciesInit"

    override fun onStart() {
        ServiceManager.iterator(Installable::class.java).forEach {
            it.start()
        }
        // This runs only after every installable's start has returned, so a start that throws
        // leaves the flag unset.
        ServiceManager.getService(InitScheduler::class.java).setEnabled(AppConstants.INIT_SCHEDULER_ENABLED)
    }

    override fun onStop() {
        ServiceManager.iterator(Installable::class.java).forEach {
        }

    }
}
