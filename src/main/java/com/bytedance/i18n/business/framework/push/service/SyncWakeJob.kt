package com.bytedance.i18n.business.framework.push.service

import android.content.Context

/**
 * Sets up the account sync that wakes the app for push.
 */
interface SyncWakeJob {
    fun initSyncWakeJob(context: Context)
}
