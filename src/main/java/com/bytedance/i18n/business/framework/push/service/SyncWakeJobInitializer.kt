package com.bytedance.i18n.business.framework.push.service

import android.content.Context

interface SyncWakeJobInitializer {
    /**
     * Takes a non-null Context; NoOpSyncWakeJobInitializer leaves it unused.
     */
    fun initSyncWakeJob(context: Context)
}
